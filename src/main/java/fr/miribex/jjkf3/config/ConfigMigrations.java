package fr.miribex.jjkf3.config;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.reroll.Rarity;

import java.util.List;
import java.util.function.Consumer;

/**
 * One step per revision of the config. A config stamped with an older version
 * climbs step by step, in order, up to the current one.
 */
final class ConfigMigrations {
    private ConfigMigrations() {}

    /**
     * Each step's place is its version number, so steps may only be appended, never reordered or
     * removed. The empty entry keeps a spent slot so that later indices stay the same.
     */
    private static final List<Consumer<Jjkf3Config.Server>> STEPS = List.of(
            server -> server.rerolls().addIfMissing(Rarity.LEGENDARY, "kenjaku"),
            server -> server.rerolls().addIfMissing(Rarity.RARE, "kirara"),
            server -> server.rerolls().addIfMissing(Rarity.RARE, "charles"),
            server -> server.rerolls().addIfMissing(Rarity.COMMON, "awasaka"),
            server -> server.rerolls().addIfMissing(Rarity.RARE, "larue"),
            server -> server.rerolls().addIfMissing(Rarity.RARE, "panda"),
            server -> server.rerolls().addIfMissing(Rarity.EPIC, "ogami"),
            server -> server.rerolls().addIfMissing(Rarity.EPIC, "clone"),
            server -> server.rerolls().addIfMissing(Rarity.EPIC, "mechamaru"),
            server -> server.rerolls().addIfMissing(Rarity.COMMON, "mai"),
            server -> server.rerolls().addIfMissing(Rarity.LEGENDARY, "dabura"),
            server -> {},
            server -> server.reverseCursedTechnique().raiseFatigue(),
            server -> server.limbs().harderBlows(),
            server -> server.rerolls().addIfMissing(Rarity.RARE, "utahime"),
            server -> server.reverseCursedTechnique().tripleOutputCost(),
            server -> server.rerolls().adoptDefaultTierList(),
            server -> server.rerolls().addIfMissing(Rarity.EPIC, "knuckle")
            );

    /** How many steps a fully migrated config has: the index of the current config version. */
    static final int CURRENT = STEPS.size();

    /** Applies the missing steps and stamps the new version. True when anything changed. */
    static boolean migrate(Jjkf3Config.Server server) {
        int version = server.configVersion();
        // A stamp equal to or above CURRENT, such as one from a newer build, is left untouched.
        if (version >= CURRENT) {
            return false;
        }
        // A config stamped with version v runs the steps from v to CURRENT - 1, so a fresh config
        // at 0 runs every step.
        for (int step = version; step < CURRENT; step++) {
            STEPS.get(step).accept(server);
        }
        // The stamp is written only after every step has run.
        server.setConfigVersion(CURRENT);
        Jjkf3.LOGGER.info("JJKF 3 config updated from version {} to {}", version, CURRENT);
        return true;
    }
}
