/*
 * Builds the limb section of a Forge config spec and reads it back as plain numbers for the rest
 * of the mod. The package-private constructor registers every value under "limbs". Per-zone
 * capacity and bleeding sit in their own subsections and are stored in two EnumMaps, one entry per
 * BodyZone constant. The getters read the spec on each call and convert where callers need it:
 * per-second rates become per-tick ones at 20 ticks a second, restriction toughness is
 * interpolated linearly, cursed spirit regrowth time geometrically, and regrowth cost is returned
 * as the surplus over the healing base. harderBlows moves two values still at their former
 * defaults to the current ones.
 */
package fr.miribex.jjkf3.config;

import fr.miribex.jjkf3.limb.BodyZone;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The limb mechanic: blows wear a body zone (head, heart, trunk, arms, legs); a zone at zero is lost
 * and bleeds. Capacities and bleedings are fractions of the entity's max health.
 */
public final class LimbSettings {

    /** Current and former defaults of the cutting wear and the clean cut. */
    private static final double CUTTING_WEAR = 2.6;
    /**
     * The old values are only compared against in harderBlows and never used as defaults, so a
     * file still holding one of them is recognised as left at the former default.
     */
    private static final double OLD_CUTTING_WEAR = 2.0;
    private static final double CLEAN_CUT = 0.23;
    private static final double OLD_CLEAN_CUT = 0.3;

    /**
     * Divides every per-second setting into a per-tick value and multiplies every duration in
     * seconds into ticks.
     */
    private static final int TICKS_PER_SECOND = 20;

    /** Physical gifted amplifier of a total Heavenly Restriction. */
    private static final int TOTAL_RESTRICTION_AMPLIFIER = 4;

    /**
     * Defaults for the two move lists; the lists may be emptied, and their entries are only
     * checked to be integers.
     */
    private static final List<Integer> DEFAULT_CUTTING_SKILLS = List.of(
            105, 106, 153, 1005, 1619, 2108, 2605, 2611, 2612, 2613, 2614, 2615, 2619,
            3105, 3107, 3605, 3606, 4405);
    private static final List<Integer> DEFAULT_BLADE_SKILLS = List.of(504, 1107, 1516, 2710);

    /**
     * Filled by defineZones in the constructor with a spec handle for each BodyZone constant, so
     * capacity and bleedingPerSecond find an entry for any zone.
     */
    private final Map<BodyZone, ForgeConfigSpec.DoubleValue> capacity = new EnumMap<>(BodyZone.class);
    private final Map<BodyZone, ForgeConfigSpec.DoubleValue> bleeding = new EnumMap<>(BodyZone.class);

    /**
     * What one tick of reverse cursed technique costs JujutsuCraft's caster to heal himself (10 cursed
     * energy): the base of the ratio a limb regrowth charges on top.
     */
    private static final double JJC_HEALING_COST_PER_TICK = 10.0;

    /**
     * Each field is a spec handle assigned once in the constructor; the getters call get() on each
     * use rather than keeping a copy of the value.
     */
    private final ForgeConfigSpec.DoubleValue cuttingWear;
    private final ForgeConfigSpec.DoubleValue bluntWear;
    private final ForgeConfigSpec.DoubleValue cleanCut;
    private final ForgeConfigSpec.DoubleValue vitalCleanCut;
    private final ForgeConfigSpec.DoubleValue heartChance;
    private final ForgeConfigSpec.DoubleValue armChance;
    private final ForgeConfigSpec.DoubleValue legChance;
    private final ForgeConfigSpec.DoubleValue bodyChance;
    private final ForgeConfigSpec.DoubleValue headChance;
    private final ForgeConfigSpec.DoubleValue regrowthFatigue;
    private final ForgeConfigSpec.DoubleValue npcLimbStrength;
    private final ForgeConfigSpec.DoubleValue simpleRestrictionToughness;
    private final ForgeConfigSpec.DoubleValue totalRestrictionToughness;
    private final ForgeConfigSpec.ConfigValue<List<? extends Integer>> cuttingSkills;
    private final ForgeConfigSpec.ConfigValue<List<? extends Integer>> bladeSkills;
    private final ForgeConfigSpec.DoubleValue naturalRecovery;
    private final ForgeConfigSpec.DoubleValue rctRecovery;
    private final ForgeConfigSpec.IntValue regrowthLevel;
    private final ForgeConfigSpec.IntValue slowRegrowthDuration;
    private final ForgeConfigSpec.IntValue regrowthDuration;
    private final ForgeConfigSpec.DoubleValue limbRegrowthCost;
    private final ForgeConfigSpec.DoubleValue curseRegrowthSlowest;
    private final ForgeConfigSpec.DoubleValue curseRegrowthFastest;
    private final ForgeConfigSpec.DoubleValue curseRegrowthCost;
    private final ForgeConfigSpec.DoubleValue heartRegrowthCost;
    private final ForgeConfigSpec.DoubleValue headRegrowthCost;
    private final ForgeConfigSpec.DoubleValue oneLegSlowness;
    private final ForgeConfigSpec.DoubleValue twoLegsSlowness;

    /**
     * The order of push, define and pop calls sets the config layout: each push opens a subsection
     * that the matching pop closes, and a value lands in whichever section is open when it is
     * defined, so moving a line across a push or pop changes its key path.
     */
    LimbSettings(ForgeConfigSpec.Builder builder) {
        builder.comment("Limbs (game rule jjkfLimbs): every blow wears the body zone it lands on; a zone at zero is lost and bleeds.",
                        "Reverse cursed technique level 1 stops bleeding, level 2 slowly regrows arms and legs,",
                        "level 3 regrows them quickly and is the only one to regrow a head or a heart.")
                .push("limbs");

        builder.comment("Health of each zone, as a fraction of the entity's maximum health. A blow lands on one arm about one time in",
                        "five: with 0.35, a player loses an arm after losing about 80% of his health to cutting blows.")
                .push("capacity");
        // Keys come from configName, so HEAD becomes "head" and RIGHT_ARM "rightArm", under
        // limbs.capacity; a capacity may range from 0.05 to 10 times max health.
        defineZones(builder, capacity, Map.of(
                BodyZone.HEAD, 1.5, BodyZone.HEART, 1.5, BodyZone.BODY, 2.0,
                BodyZone.RIGHT_ARM, 0.35, BodyZone.LEFT_ARM, 0.35,
                BodyZone.RIGHT_LEG, 0.45, BodyZone.LEFT_LEG, 0.45), 0.05, 10.0);
        builder.pop();

        builder.comment("Bleeding of a lost zone, as a fraction of maximum health lost each second (bleedings add up).",
                        "The trunk bleeds when its health is at zero. Head and heart cannot be stopped without regrowing them.")
                .push("bleeding");
        // The same zone keys again, now under limbs.bleeding; the bounds 0 to 1 cap a zone at
        // bleeding its full max health per second.
        defineZones(builder, bleeding, Map.of(
                BodyZone.HEAD, 0.20, BodyZone.HEART, 0.20, BodyZone.BODY, 0.015,
                BodyZone.RIGHT_ARM, 0.01, BodyZone.LEFT_ARM, 0.01,
                BodyZone.RIGHT_LEG, 0.015, BodyZone.LEFT_LEG, 0.015), 0.0, 1.0);
        builder.pop();

        // Defined from the named constants because harderBlows compares against and writes these
        // exact defaults.
        cuttingWear = builder.comment("How many times more a cutting blow wears a zone than a normal one.")
                .defineInRange("cuttingWear", CUTTING_WEAR, 1.0, 20.0);
        bluntWear = builder.comment("How much a normal (non-cutting) blow wears a zone, compared to the damage it deals.")
                .defineInRange("bluntWear", 1.1, 0.1, 10.0);
        cleanCut = builder.comment("A single cutting blow dealing at least this fraction of maximum health severs the zone at once.")
                .defineInRange("cleanCut", CLEAN_CUT, 0.05, 10.0);
        vitalCleanCut = builder.comment("Same for the head, far harder to cut off.")
                .defineInRange("vitalCleanCut", 0.9, 0.05, 10.0);

        // The four defaults add up to 1.0 (0.45 + 0.35 + 0.15 + 0.05), but each weight is only
        // checked alone between 0 and 1.
        builder.comment("The zone a blow lands on is drawn at random with these relative chances (an arm or a leg is then",
                        "left or right, half and half).")
                .push("zoneChances");
        armChance = builder.defineInRange("arm", 0.45, 0.0, 1.0);
        legChance = builder.defineInRange("leg", 0.35, 0.0, 1.0);
        bodyChance = builder.defineInRange("body", 0.15, 0.0, 1.0);
        headChance = builder.defineInRange("head", 0.05, 0.0, 1.0);
        builder.pop();

        // Defined after the zoneChances pop, so this key sits directly under limbs rather than
        // among the zone weights.
        heartChance = builder.comment("Chance that a blow on the trunk reaches the heart.")
                .defineInRange("heartChance", 0.25, 0.0, 1.0);

        regrowthFatigue = builder.comment("Share of JujutsuCraft's reverse cursed technique fatigue that builds up while a limb regrows (fatigue",
                        "slows healing down, and a limb takes long to regrow).")
                .defineInRange("regrowthFatigue", 0.25, 0.0, 1.0);

        npcLimbStrength = builder.comment("Strength of a non-player character's limbs compared to a player's (lower: easier to sever).")
                .defineInRange("npcLimbStrength", 0.5, 0.05, 10.0);
        // restrictionToughness runs from this value at amplifier 0 to totalRestrictionToughness at
        // amplifier 4; both have a floor of 1.0.
        simpleRestrictionToughness = builder.comment("How many times tougher the limbs of a body with a simple Heavenly Restriction are (Maki: a little",
                        "cursed energy left, JujutsuCraft's physical gifted effect at level 1).")
                .defineInRange("simpleRestrictionToughness", 1.5, 1.0, 10.0);
        totalRestrictionToughness = builder.comment("The same for a total Heavenly Restriction (Toji, awakened Maki: physical gifted effect at level 5).",
                        "Levels in between are interpolated.")
                .defineInRange("totalRestrictionToughness", 2.5, 1.0, 10.0);

        // The validator accepts any Integer element, and defineListAllowEmpty lets a file clear
        // the list entirely.
        cuttingSkills = builder.comment("JujutsuCraft moves (technique x 100 + slot) that always cut.")
                .defineListAllowEmpty("cuttingSkills", DEFAULT_CUTTING_SKILLS, value -> value instanceof Integer);
        bladeSkills = builder.comment("JujutsuCraft weapon moves that cut only with a blade in the main hand (basic attacks always do).",
                        "Blades are the items of the tag jjkf3:cutting_weapons; attackers of the tag forge:have_claws cut too.")
                .defineListAllowEmpty("bladeSkills", DEFAULT_BLADE_SKILLS, value -> value instanceof Integer);

        naturalRecovery = builder.comment("Fraction of a wounded (not lost) zone's health recovered each second without reverse cursed technique.")
                .defineInRange("naturalRecovery", 0.005, 0.0, 1.0);
        rctRecovery = builder.comment("Fraction of a wounded zone's health recovered each second while using reverse cursed technique,",
                        "per technique level.")
                .defineInRange("rctRecovery", 0.1, 0.0, 1.0);
        // Allowed from 1 to 3; regrowthTicks switches to the fast duration at level 3 whatever
        // this setting holds.
        regrowthLevel = builder.comment("Lowest reverse cursed technique level that regrows a lost arm or leg (slowly, below level 3).",
                        "At 1, any reverse cursed technique regrows limbs, healing received from someone else included.")
                .defineInRange("regrowthLevel", 2, 1, 3);
        slowRegrowthDuration = builder.comment("Seconds for reverse cursed technique below level 3 to regrow one lost arm or leg.")
                .defineInRange("slowRegrowthDuration", 30, 1, 600);
        regrowthDuration = builder.comment("Seconds for reverse cursed technique level 3 to regrow one lost zone, head and heart included.")
                .defineInRange("regrowthDuration", 3, 1, 120);
        limbRegrowthCost = builder.comment("While a lost arm or leg regrows, healing costs this many times what JujutsuCraft charges a player",
                        "to heal himself (10 cursed energy per tick).")
                .defineInRange("limbRegrowthCost", 1.5, 1.0, 20.0);
        curseRegrowthSlowest = builder.comment("Cursed spirits regrow their arms and legs with cursed energy alone, without reverse cursed technique,",
                        "faster the higher their grade: seconds to regrow one limb at the lowest level.")
                .defineInRange("curseRegrowthSlowest", 20.0, 0.05, 600.0);
        curseRegrowthFastest = builder.comment("The same at special grade (level 20): almost at once.")
                .defineInRange("curseRegrowthFastest", 0.5, 0.05, 600.0);
        curseRegrowthCost = builder.comment("Cursed energy a cursed spirit spends each tick while a limb regrows (JujutsuCraft charges a cursed",
                        "spirit 5 per tick to heal).")
                .defineInRange("curseRegrowthCost", 5.0, 0.0, 1000.0);
        // "The same" refers to the factor limbRegrowthCost describes; regrowthExtraCostPerTick
        // picks this factor for the heart and headRegrowthCost for the head.
        heartRegrowthCost = builder.comment("The same, for the heart.").defineInRange("heartRegrowthCost", 2.0, 1.0, 20.0);
        headRegrowthCost = builder.comment("The same, for the head.").defineInRange("headRegrowthCost", 3.0, 1.0, 20.0);

        oneLegSlowness = builder.comment("Movement speed lost with one leg missing (0.5 = half speed).")
                .defineInRange("oneLegSlowness", 0.5, 0.0, 1.0);
        twoLegsSlowness = builder.comment("Movement speed lost with both legs missing.")
                .defineInRange("twoLegsSlowness", 0.85, 0.0, 1.0);
        // Closes the limbs section opened at the top; with every earlier push matched by a pop,
        // the builder is back at the level the caller passed in.
        builder.pop();
    }

    /**
     * Registers one range-checked value per BodyZone constant in enum order, keyed by configName;
     * defaults must hold an entry for every constant, since each is read as that zone's default.
     */
    private static void defineZones(ForgeConfigSpec.Builder builder, Map<BodyZone, ForgeConfigSpec.DoubleValue> values,
                                    Map<BodyZone, Double> defaults, double min, double max) {
        for (BodyZone zone : BodyZone.values()) {
            values.put(zone, builder.defineInRange(configName(zone), defaults.get(zone), min, max));
        }
    }

    /**
     * Lowers the constant name, splits it on underscores and capitalises each word after the
     * first: RIGHT_ARM gives "right" and "arm", then "rightArm". Renaming a constant therefore
     * changes its key in the file.
     */
    private static String configName(BodyZone zone) {
        String[] words = zone.name().toLowerCase().split("_");
        StringBuilder name = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return name.toString();
    }

    /**
     * Reads from the map filled in the constructor; the value is a fraction of max health, 0.35
     * for an arm by default.
     */
    public double capacity(BodyZone zone) { return capacity.get(zone).get(); }

    public double bleedingPerSecond(BodyZone zone) { return bleeding.get(zone).get(); }

    public double cuttingWear() { return cuttingWear.get(); }

    public double bluntWear() { return bluntWear.get(); }

    /** Moves a cutting wear or clean cut still at its former default to the current default. */
    void harderBlows() {
        // An exact comparison: only a value still equal to the former default moves, so 2.0
        // becomes 2.6 while a chosen 2.1 stays; cleanCut moves the same way from 0.3 to 0.23.
        if (cuttingWear.get() == OLD_CUTTING_WEAR) {
            cuttingWear.set(CUTTING_WEAR);
        }
        if (cleanCut.get() == OLD_CLEAN_CUT) {
            cleanCut.set(CLEAN_CUT);
        }
    }

    /**
     * Zones whose isVital returns true use vitalCleanCut (0.9 by default); every other zone shares
     * cleanCut.
     */
    public double cleanCut(BodyZone zone) { return zone.isVital() ? vitalCleanCut.get() : cleanCut.get(); }

    public double heartChance() { return heartChance.get(); }

    public double armChance() { return armChance.get(); }

    public double legChance() { return legChance.get(); }

    public double bodyChance() { return bodyChance.get(); }

    public double headChance() { return headChance.get(); }

    public double npcLimbStrength() { return npcLimbStrength.get(); }

    /** How tougher a body with this Heavenly Restriction level has its limbs than one without any. */
    public double restrictionToughness(int amplifier) {
        // Clamps the amplifier to 0..4 before dividing, so negative levels give the simple
        // toughness and levels above 4 the total one. With defaults 1.5 and 2.5, amplifier 2 gives
        // progress 0.5 and toughness 1.5 + 1.0 × 0.5 = 2.0.
        double progress = Math.min(Math.max(amplifier, 0), TOTAL_RESTRICTION_AMPLIFIER)
                / (double) TOTAL_RESTRICTION_AMPLIFIER;
        double simple = simpleRestrictionToughness.get();
        return simple + (totalRestrictionToughness.get() - simple) * progress;
    }

    public double regrowthFatigue() { return regrowthFatigue.get(); }

    /**
     * Builds a new unmodifiable set from the config list on every call, so duplicate entries
     * collapse and callers cannot alter the result.
     */
    public Set<Integer> cuttingSkills() {
        return cuttingSkills.get().stream().map(Integer::intValue).collect(Collectors.toUnmodifiableSet());
    }

    public Set<Integer> bladeSkills() {
        return bladeSkills.get().stream().map(Integer::intValue).collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Spreads the per-second fraction over 20 ticks: the default 0.005 gives 0.00025 of the zone's
     * health per tick, narrowed to float.
     */
    public float naturalRecoveryPerTick() { return (float) (naturalRecovery.get() / TICKS_PER_SECOND); }

    /**
     * Scales linearly with the technique level: at the default 0.1 and level 2, 0.1 × 2 / 20 =
     * 0.01 per tick; level 0 gives no recovery.
     */
    public float rctRecoveryPerTick(int level) { return (float) (rctRecovery.get() * level / TICKS_PER_SECOND); }

    public int regrowthLevel() { return regrowthLevel.get(); }

    /**
     * Level 3 and above take regrowthDuration, any lower level slowRegrowthDuration; with defaults
     * that is 3 × 20 = 60 ticks against 30 × 20 = 600.
     */
    public int regrowthTicks(int level) {
        ForgeConfigSpec.IntValue duration = level >= 3 ? regrowthDuration : slowRegrowthDuration;
        return duration.get() * TICKS_PER_SECOND;
    }

    /**
     * Cursed energy a regrowth of this zone costs on top of what healing costs, each tick:
     * {@link #JJC_HEALING_COST_PER_TICK} times the zone's configured factor, minus the healing cost itself.
     */
    public double regrowthExtraCostPerTick(BodyZone zone) {
        // The heart and head have their own factors, and every other zone, trunk included, uses
        // limbRegrowthCost. Factors are at least 1.0, so the result is never negative: a head at
        // 3.0 costs (3.0 − 1) × 10 = 20 extra per tick, a limb at 1.5 costs 5.
        double factor;
        switch (zone) {
            case HEAD -> factor = headRegrowthCost.get();
            case HEART -> factor = heartRegrowthCost.get();
            default -> factor = limbRegrowthCost.get();
        }
        return (factor - 1.0) * JJC_HEALING_COST_PER_TICK;
    }

    /**
     * How long a cursed spirit, its level out of {@code maxLevel}, takes to regrow one limb:
     * {@link #curseRegrowthSlowest} at level 1, {@link #curseRegrowthFastest} at the maximum,
     * geometrically between the two.
     */
    public int curseRegrowthTicks(int level, int maxLevel) {
        // Clamps level to 1..maxLevel and maps it onto 0..1, then raises the fastest/slowest ratio
        // to that power, so each level shortens the time by the same factor. With defaults and
        // maxLevel 20, level 1 gives 20 s (400 ticks), level 20 gives 0.5 s (10 ticks), and level
        // 11 gives about 20 × 0.025^0.526 ≈ 2.9 s (57 ticks).
        double progress = (double) (Math.min(Math.max(level, 1), maxLevel) - 1) / (maxLevel - 1);
        double slowest = curseRegrowthSlowest.get();
        double seconds = slowest * Math.pow(curseRegrowthFastest.get() / slowest, progress);
        // Rounds to whole ticks and keeps at least one, so even a tiny configured time still takes
        // a tick.
        return Math.max((int) Math.round(seconds * TICKS_PER_SECOND), 1);
    }

    /** Cursed energy a cursed spirit spends each tick while a limb regrows. */
    public double curseRegrowthCost() { return curseRegrowthCost.get(); }

    /**
     * Zero missing legs means no slowdown, one gives oneLegSlowness, and any other count, two or
     * more or negative, falls to twoLegsSlowness.
     */
    public double slowness(int missingLegs) {
        return switch (missingLegs) {
            case 0 -> 0.0;
            case 1 -> oneLegSlowness.get();
            default -> twoLegsSlowness.get();
        };
    }
}
