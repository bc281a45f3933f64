/*
 * Declares the "throat" config section: the constructor defines five bounded entries on the given
 * builder, and the getters return them, with only the regeneration interval turned from seconds
 * into ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** The toll Inumaki's commands take on his throat (game rule jjkfInumakiThroat). */
public final class ThroatSettings {
    /**
     * Used only by regenIntervalTicks, the single entry stored in seconds.
     */
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.IntValue regenInterval;
    private final ForgeConfigSpec.IntValue syrup;
    private final ForgeConfigSpec.DoubleValue forcingDamage;
    private final ForgeConfigSpec.DoubleValue minFactor;
    private final ForgeConfigSpec.DoubleValue maxFactor;

    /**
     * The push and the pop must stay paired so this section closes before the builder's next one
     * opens.
     */
    ThroatSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Inumaki's throat (game rule jjkfInumakiThroat), from 0 to 100. Each command wears it out, the more so as the",
                "target is stronger than him (max health, strength, cursed energy); JujutsuCraft's own backlash is replaced by it.",
                "With his throat worn out he can still force a command, but it tears his throat: big damage.").push("throat");
        // The lower bound of 1 keeps the interval above zero seconds, so the tick getter never
        // returns 0.
        regenInterval = b.comment("Seconds for the throat to recover one point.")
                .defineInRange("regenInterval", 2, 1, 600);
        syrup = b.comment("Points of throat a throat syrup gives back.")
                .defineInRange("syrup", 35, 1, 100);
        forcingDamage = b.comment("Health lost per missing point of throat when forcing a command.")
                .defineInRange("forcingDamage", 0.6, 0.0, 100.0);
        // minFactor and maxFactor are multipliers of a command's base cost, not percentages.
        minFactor = b.comment("A command wears the throat out at least this much against a far weaker target (times its base cost).")
                .defineInRange("minFactor", 0.25, 0.0, 10.0);
        maxFactor = b.comment("And at most this much against a far stronger one.")
                .defineInRange("maxFactor", 4.0, 1.0, 100.0);
        b.pop();
    }

    public int regenIntervalTicks() {
        // The default 2 seconds gives 40 ticks per recovered point; the 600-second cap gives
        // 12,000.
        return regenInterval.get() * TICKS_PER_SECOND;
    }

    public int syrup() {
        return syrup.get();
    }

    public double forcingDamage() {
        return forcingDamage.get();
    }

    public double minFactor() {
        return minFactor.get();
    }

    public double maxFactor() {
        return maxFactor.get();
    }
}
