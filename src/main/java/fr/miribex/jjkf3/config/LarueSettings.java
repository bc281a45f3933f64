/*
 * Declares the Heart Catch options of a Forge config spec, covering the hand's reach, hold, throw
 * and strength, Cutie Honey, and the flying fist. It hands them to callers with seconds turned
 * into game ticks. The package-private constructor opens the "heartCatch" section on the builder,
 * defines each value with its default and bounds, and closes the section again, so it must run
 * while the spec is being built. Every getter reads its handle on each call and so reflects the
 * config currently loaded. Only the three durations are converted, at 20 ticks a second.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class LarueSettings {

    /**
     * Game ticks in one second, used by every seconds-to-ticks getter below.
     */
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.DoubleValue range;
    private final ForgeConfigSpec.IntValue maxHold;
    private final ForgeConfigSpec.DoubleValue throwSpeed;
    private final ForgeConfigSpec.DoubleValue impactDamage;
    private final ForgeConfigSpec.DoubleValue crushDamage;
    private final ForgeConfigSpec.DoubleValue handHealth;
    private final ForgeConfigSpec.IntValue honeyDuration;
    private final ForgeConfigSpec.IntValue honeyMemory;
    private final ForgeConfigSpec.DoubleValue punchDamage;
    private final ForgeConfigSpec.DoubleValue punchChargeBonus;
    private final ForgeConfigSpec.DoubleValue punchSpeed;
    /**
     * The only on/off option. It is defined with define rather than defineInRange, so it has no
     * bounds, only true or false.
     */
    private final ForgeConfigSpec.BooleanValue punchBreaksBlocks;
    private final ForgeConfigSpec.DoubleValue punchBlockHardness;

    /**
     * The lines passed to comment are written into the config file above their entries. The
     * section comment describes the technique as a whole for whoever edits that file.
     */
    LarueSettings(final ForgeConfigSpec.Builder builder) {
        builder.comment(
            "Larue's Heart Catch: a virtual hand grabs the aimed target from afar while the technique key is held; released,",
            "it throws the target where he looks (sneaking: it crushes it instead). A strong captive breaks the hand, and a tenth",
            "of it comes back to Larue. Cutie Honey turns the gaze of someone once caught towards him.")
            .push("heartCatch");

        range = builder.comment(
            "Blocks: how far the hand reaches.")
            .defineInRange("range", 24.0, 4.0, 64.0);
        maxHold = builder.comment(
            "Seconds the hand holds at most.")
            .defineInRange("maxHold", 5, 1, 60);
        throwSpeed = builder.comment(
            "Blocks per tick of a throw.")
            .defineInRange("throwSpeed", 2.0, 0.2, 6.0);
        impactDamage = builder.comment(
            "Damage of a thrown target slamming into a wall, before JJC's strength bonus.")
            .defineInRange("impactDamage", 6.0, 0.0, 200.0);
        crushDamage = builder.comment(
            "Damage of a crush, before JJC's strength bonus.")
            .defineInRange("crushDamage", 8.0, 0.0, 200.0);
        handHealth = builder.comment(
            "Strength of the hand. A captive as strong as Larue breaks free in 5 s, a stronger one sooner, never under 1.5 s; blows on the hand wear it down by their damage.")
            .defineInRange("handHealth", 30.0, 1.0, 1000.0);
        honeyDuration = builder.comment(
            "Seconds Cutie Honey holds a gaze.")
            .defineInRange("honeyDuration", 5, 1, 60);
        honeyMemory = builder.comment(
            "Seconds after a catch during which Cutie Honey still works on that target.")
            .defineInRange("honeyMemory", 5 * 60, 10, 24 * 60 * 60);
        punchDamage = builder.comment(
            "Punch: the hand, a closed fist, flies where Larue looks and strikes the first being on its way.",
            "Damage of an unarmed punch, before JJC's strength bonus.")
            .defineInRange("punchDamage", 14.0, 0.0, 500.0);
        punchChargeBonus = builder.comment(
            "Extra damage of a fully armed punch (hold the key), as a share of punchDamage.")
            .defineInRange("punchChargeBonus", 1.0, 0.0, 10.0);
        punchSpeed = builder.comment(
            "Blocks per tick of the flying fist (it goes as far as the hand reaches).")
            .defineInRange("punchSpeed", 1.5, 0.2, 6.0);
        punchBreaksBlocks = builder.comment(
            "The fist smashes the fragile blocks on its way (when mobGriefing allows it).")
            .define("punchBreaksBlocks", true);
        punchBlockHardness = builder.comment(
            "Hardest block the fist smashes (stone: 1.5, obsidian: 50).")
            .defineInRange("punchBlockHardness", 3.0, 0.0, 100.0);
        // Closing the section keeps any value that is defined later on the same builder out of
        // "heartCatch".
        builder.pop();
    }

    public double range() {
        return range.get();
    }

    public int maxHoldTicks() {
        // The default 5 seconds gives 100 ticks, and the 60-second maximum gives 1,200.
        return maxHold.get() * TICKS_PER_SECOND;
    }

    public double throwSpeed() {
        return throwSpeed.get();
    }

    public double impactDamage() {
        return impactDamage.get();
    }

    public double crushDamage() {
        return crushDamage.get();
    }

    public double handHealth() {
        return handHealth.get();
    }

    public int honeyDurationTicks() {
        // The default 5 seconds gives 100 ticks.
        return honeyDuration.get() * TICKS_PER_SECOND;
    }

    public double punchDamage() {
        return punchDamage.get();
    }

    public double punchChargeBonus() {
        // Returns a share, not a damage. At the default 1.0, a fully armed punch adds all of
        // punchDamage, so the default 14 becomes 28.
        return punchChargeBonus.get();
    }

    public double punchSpeed() {
        return punchSpeed.get();
    }

    public boolean punchBreaksBlocks() {
        return punchBreaksBlocks.get();
    }

    public double punchBlockHardness() {
        // Compared against block hardness, where stone is 1.5 and obsidian 50. The default 3.0
        // therefore covers stone but not obsidian.
        return punchBlockHardness.get();
    }

    public long honeyMemoryTicks() {
        // The multiplier is widened to long before multiplying, so the product is computed in
        // long. The default 300 seconds gives 6,000 ticks, and the one-day maximum gives
        // 1,728,000.
        return honeyMemory.get() * (long) TICKS_PER_SECOND;
    }
}
