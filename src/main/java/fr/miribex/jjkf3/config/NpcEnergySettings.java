/*
 * Holds a config list of "entity id=talent" strings and turns it into a per-type talent lookup.
 * The same parse method validates the list when the spec is built and reads it in talent, so any
 * entry the file accepts is one talent can use. Lookup scans the list on each call and falls back
 * to 200 when no valid entry names the type.
 */
package fr.miribex.jjkf3.config;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/** Characters' cursed energy: the reserve a character heals himself, domains and techniques with. */
public final class NpcEnergySettings {

    private static final List<String> DEFAULT_TALENTS = List.of(
            "jujutsucraft:okkotsu_yuta=400",
            "jujutsucraft:okkotsu_yuta_culling_game=400",
            "jujutsucraft:rika=400",
            "jujutsucraft:rika_2=400");

    private final ForgeConfigSpec.ConfigValue<List<? extends String>> talents;

    NpcEnergySettings(ForgeConfigSpec.Builder builder) {
        builder.comment("Characters' cursed energy (game rule jjkfNpcCursedEnergy), with JujutsuCraft's rules for players:",
                        "a reserve of talent x round((2 + level) / 1.1) (a special grade, level 20: 4000; Sukuna's effect raises it up to",
                        "18000), the same costs (reverse cursed technique, domains), the same Sukuna and Six Eyes discounts, the same",
                        "regeneration. A character's level follows his strength. Empty, a character can neither heal nor regrow limbs",
                        "with reverse cursed technique, nor expand a domain, and his domain collapses.")
                .push("npcCursedEnergy");
        talents = builder.comment("Characters whose talent is not a sorcerer's 200: \"entity id=talent\" (JujutsuCraft gives Yuta 400).")
                .defineListAllowEmpty("talents", DEFAULT_TALENTS, NpcEnergySettings::isTalent);
        builder.pop();
    }

    /**
     * Parsed form of one list entry, built anew on every lookup.
     */
    private record Talent(ResourceLocation type, double talent) {}

    private static boolean isTalent(Object value) {
        // Anything that is not a String, or that parse rejects, fails the spec's validation.
        return value instanceof String line && parse(line).isPresent();
    }

    private static Optional<Talent> parse(String line) {
        // Splits at the first '=', so "a=b=3" leaves "b=3" as the number, which fails to parse and
        // empties the result; both parts are trimmed, so spaces around '=' are allowed.
        int separator = line.indexOf('=');
        if (separator < 0) {
            return Optional.empty();
        }
        ResourceLocation type = ResourceLocation.m_135820_(line.substring(0, separator).trim());
        try {
            double talent = Double.parseDouble(line.substring(separator + 1).trim());
            // A null id or a negative talent rejects the entry; zero is accepted.
            return type == null || talent < 0 ? Optional.empty() : Optional.of(new Talent(type, talent));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /** The talent listed for this character type, or a sorcerer's 200. */
    public double talent(ResourceLocation type) {
        // Entries that fail to parse are dropped by flatMap, and the first entry matching the type
        // wins, so a later duplicate for the same id is ignored.
        return talents.get().stream()
                .map(NpcEnergySettings::parse)
                .flatMap(Optional::stream)
                .filter(entry -> entry.type().equals(type))
                .map(Talent::talent)
                .findFirst()
                .orElse(200.0);
    }
}
