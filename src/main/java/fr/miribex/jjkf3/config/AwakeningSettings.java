/*
 * Builds the "awakening" section of the Forge config spec and reads it back. The package-private
 * constructor registers eleven settings, each with a default and an allowed range, between a push
 * and a pop on the shared builder. The accessors return the live values. Chances and bonuses are
 * fractions from 0 to 1, and the three durations kept in seconds come out in ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configuration of the chance to awaken reverse cursed technique on the brink of death. */
public final class AwakeningSettings {
    /**
     * Server ticks per second, used to turn the three durations kept in seconds into ticks.
     */
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.IntValue lyingDuration;
    private final ForgeConfigSpec.DoubleValue baseChance;
    private final ForgeConfigSpec.DoubleValue maxChance;
    private final ForgeConfigSpec.DoubleValue zoneBonus;
    private final ForgeConfigSpec.DoubleValue longFightBonus;
    private final ForgeConfigSpec.IntValue longFightDuration;
    private final ForgeConfigSpec.DoubleValue strongerKillerBonus;
    private final ForgeConfigSpec.DoubleValue strongerKillerRatio;
    private final ForgeConfigSpec.DoubleValue allyDeathBonus;
    private final ForgeConfigSpec.IntValue allyDeathWindow;
    private final ForgeConfigSpec.DoubleValue allyDeathRadius;

    /**
     * Every define call must fall between the push and the pop so that its key lands under
     * awakening; the key strings, not the field names, are the paths stored in the file.
     */
    AwakeningSettings(ForgeConfigSpec.Builder builder) {
        builder.comment(
                "Awakening on the brink of death, the only way to discover reverse cursed technique (game rule jjkfAwakening).",
                "When a player with a technique and enough talent dies, there is a chance that their body stays on the ground,",
                "untouchable and believed dead, then gets up healed with reverse cursed technique. It happens only once.")
                .push("awakening");
        lyingDuration = builder.comment("How long, in seconds, the body stays on the ground before getting up.")
                .defineInRange("lyingDuration", 20, 1, 300);
        baseChance = builder.comment("Chance of awakening at death, before the bonuses below (0.03 = 3 %).")
                .defineInRange("baseChance", 0.03, 0.0, 1.0);
        // Each range is checked on its own, so nothing here keeps maxChance at or above baseChance
        // or above the sum of the bonuses.
        maxChance = builder.comment("Highest possible chance once all the bonuses are added.")
                .defineInRange("maxChance", 0.30, 0.0, 1.0);
        zoneBonus = builder.comment("Bonus when dying in the Zone.")
                .defineInRange("zoneBonus", 0.10, 0.0, 1.0);
        longFightBonus = builder.comment("Bonus for a long fight, reached in full after longFightDuration seconds of combat.")
                .defineInRange("longFightBonus", 0.05, 0.0, 1.0);
        longFightDuration = builder.comment("Fight duration, in seconds, that gives the full long fight bonus.")
                .defineInRange("longFightDuration", 60, 1, 3600);
        strongerKillerBonus = builder.comment(
                "Bonus when killed by someone much stronger, reached in full when their maximum health",
                "is strongerKillerRatio times the player's.")
                .defineInRange("strongerKillerBonus", 0.10, 0.0, 1.0);
        // The floor of 1.1 keeps the ratio strictly above 1.
        strongerKillerRatio = builder.comment("Ratio between the killer's and the player's maximum health that gives the full bonus.")
                .defineInRange("strongerKillerRatio", 3.0, 1.1, 100.0);
        allyDeathBonus = builder.comment("Bonus when an ally died nearby shortly before.")
                .defineInRange("allyDeathBonus", 0.05, 0.0, 1.0);
        allyDeathWindow = builder.comment("How long, in seconds, an ally's death still counts.")
                .defineInRange("allyDeathWindow", 60, 1, 3600);
        allyDeathRadius = builder.comment("Distance, in blocks, within which an ally's death is witnessed.")
                .defineInRange("allyDeathRadius", 32.0, 1.0, 256.0);
        // Closes the section so that settings defined later on the same builder are not nested
        // under awakening.
        builder.pop();
    }

    public int lyingTicks() {
        // The default of 20 seconds gives 400 ticks, and the upper bound of 300 gives 6000, far
        // from int overflow.
        return lyingDuration.get() * TICKS_PER_SECOND;
    }

    public double baseChance() {
        return baseChance.get();
    }

    public double maxChance() {
        return maxChance.get();
    }

    public double zoneBonus() {
        return zoneBonus.get();
    }

    public double longFightBonus() {
        return longFightBonus.get();
    }

    /** Combat time, in ticks, that gives the full long fight bonus. */
    public int longFightTicks() {
        // 60 seconds by default, so 1200 ticks; at most 3600 seconds, or 72000 ticks.
        return longFightDuration.get() * TICKS_PER_SECOND;
    }

    public double strongerKillerBonus() {
        return strongerKillerBonus.get();
    }

    public double strongerKillerRatio() {
        return strongerKillerRatio.get();
    }

    public double allyDeathBonus() {
        return allyDeathBonus.get();
    }

    /** How long, in ticks, an ally's death still counts. */
    public int allyDeathTicks() {
        // Same conversion: the default window of 60 seconds is 1200 ticks.
        return allyDeathWindow.get() * TICKS_PER_SECOND;
    }

    public double allyDeathRadius() {
        return allyDeathRadius.get();
    }
}
