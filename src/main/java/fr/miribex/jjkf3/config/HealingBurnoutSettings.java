/*
 * Holds the tuning for healing a burnout: how long the key is held, the chances of success and of
 * partial success, mastery gains, energy spent, and the penalties after a failure. Each pair of
 * at-start and when-mastered values is blended by the given mastery through lerp, which clamps
 * mastery to 0..1, so the result lies between the two configured ends. Seconds become ticks by
 * multiplying by 20, and percent settings become fractions by dividing by 100.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class HealingBurnoutSettings
{
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.DoubleValue durationAtStart;
    private final ForgeConfigSpec.DoubleValue durationWhenMastered;

    private final ForgeConfigSpec.DoubleValue successAtStart;
    private final ForgeConfigSpec.DoubleValue successWhenMastered;
    private final ForgeConfigSpec.DoubleValue partialAtStart;
    private final ForgeConfigSpec.DoubleValue partialWhenMastered;

    private final ForgeConfigSpec.IntValue masteryPerAttempt;
    private final ForgeConfigSpec.IntValue masteryPerSuccess;

    private final ForgeConfigSpec.DoubleValue energyCost;

    private final ForgeConfigSpec.IntValue lesionDuration;
    private final ForgeConfigSpec.IntValue lesionMaxHealthLoss;
    private final ForgeConfigSpec.IntValue sicknessDuration;
    private final ForgeConfigSpec.IntValue lesionHeadDamage;

    /**
     * Opens one section, healingBurnout; every value below lands in it until the final pop.
     */
    HealingBurnoutSettings(final ForgeConfigSpec.Builder builder)
    {
        builder.comment("Healing Burnout (game rule jjkfHealingBurnout): healing your burnt brain with reverse cursed technique",
                "after your own domain, by holding the reverse cursed technique key during the burnout.",
                "Unlocked with reverse cursed technique level 2, the special grade and a first burnout endured to the end.",
                "One completed attempt per burnout; releasing the key cancels the attempt without consequence.").push("healingBurnout");

        // Both duration ends are at least 0.5 s, so durationTicks never returns less than 10
        // ticks.
        this.durationAtStart = builder
                .comment("Seconds the key must be held, at 0 % mastery.")
                .defineInRange("durationAtStart", 5.0, 0.5, 60.0);
        this.durationWhenMastered = builder
                .comment("Seconds the key must be held, at 100 % mastery.")
                .defineInRange("durationWhenMastered", 2.0, 0.5, 60.0);

        this.successAtStart = builder
                .comment("Chance of success at 0 % mastery (fatigue divides it, like it slows reverse cursed technique).")
                .defineInRange("successAtStart", 0.2, 0.0, 1.0);
        this.successWhenMastered = builder
                .comment("Chance of success at 100 % mastery.")
                .defineInRange("successWhenMastered", 0.9, 0.0, 1.0);
        this.partialAtStart = builder
                .comment("Chance of a partial success (the burnout is halved) at 0 % mastery; the rest is a failure.")
                .defineInRange("partialAtStart", 0.4, 0.0, 1.0);
        this.partialWhenMastered = builder
                .comment("Chance of a partial success at 100 % mastery.")
                .defineInRange("partialWhenMastered", 0.1, 0.0, 1.0);

        this.masteryPerAttempt = builder
                .comment("Mastery gained, in percent, by a partial success or a failure.")
                .defineInRange("masteryPerAttempt", 2, 0, 100);
        this.masteryPerSuccess = builder
                .comment("Mastery gained, in percent, by a success.")
                .defineInRange("masteryPerSuccess", 5, 0, 100);

        this.energyCost = builder
                .comment("Cursed energy spent each tick while healing the brain.")
                .defineInRange("energyCost", 10.0, 0.0, 1000.0);

        this.lesionDuration = builder
                .comment("After a failure: seconds of brain damage, which forbids domain expansion and weakens the body.")
                .defineInRange("lesionDuration", 300, 1, 3600);
        this.lesionMaxHealthLoss = builder
                .comment("After a failure: maximum health lost while the brain damage lasts, in percent.")
                .defineInRange("lesionMaxHealthLoss", 30, 0, 90);
        this.lesionHeadDamage = builder
                .comment("After a failure: share of the head's health lost in the limb system, in percent (the head is never lost this way).")
                .defineInRange("lesionHeadDamage", 60, 0, 90);
        this.sicknessDuration = builder
                .comment("After a failure: seconds of strong nausea and slowness.")
                .defineInRange("sicknessDuration", 60, 0, 600);
        builder.pop();
    }

    /** Ticks the key must be held, for a given mastery in [0; 1]. */
    public int durationTicks(final double mastery)
    {
        // Blends the seconds first and rounds afterwards. With the defaults 5 and 2, mastery 0.5
        // gives 3.5 s, so 70 ticks; mastery 1 gives 40 ticks, and any mastery above 1 counts as 1.
        return (int) Math.round(lerp(mastery, this.durationAtStart.get(), this.durationWhenMastered.get())
                * TICKS_PER_SECOND);
    }

    /**
     * With the defaults 0.2 and 0.9, mastery 0.5 gives 0.55.
     */
    public double successChance(final double mastery)
    {
        return lerp(mastery, this.successAtStart.get(), this.successWhenMastered.get());
    }

    /**
     * Falls as mastery rises, from 0.4 to 0.1 by default: mastery 0.5 gives 0.25.
     */
    public double partialChance(final double mastery)
    {
        return lerp(mastery, this.partialAtStart.get(), this.partialWhenMastered.get());
    }

    /**
     * Whole percent points, returned as set; masteryPerSuccess below works the same way.
     */
    public int masteryPerAttempt()
    {
        return this.masteryPerAttempt.get();
    }

    public int masteryPerSuccess()
    {
        return this.masteryPerSuccess.get();
    }

    /**
     * Cost per tick, not per second: the default 10 amounts to 200 per second of holding.
     */
    public double energyCost()
    {
        return this.energyCost.get();
    }

    /**
     * The default of 300 s gives 6000 ticks.
     */
    public int lesionTicks()
    {
        return this.lesionDuration.get() * TICKS_PER_SECOND;
    }

    /**
     * Converts percent to a fraction: the default 30 gives 0.3, and the range stops at 90, so the
     * result is at most 0.9.
     */
    public double lesionMaxHealthLoss()
    {
        return this.lesionMaxHealthLoss.get() / 100.0;
    }

    /**
     * Same conversion as a float: the default 60 gives 0.6F.
     */
    public float lesionHeadDamage()
    {
        return this.lesionHeadDamage.get() / 100.0F;
    }

    public int sicknessTicks()
    {
        // The range allows 0, which gives a sickness of zero ticks.
        return this.sicknessDuration.get() * TICKS_PER_SECOND;
    }

    /**
     * Clamps progress to 0..1 before blending, so a mastery out of range never leaves the interval
     * between start and end. The start may be the larger of the two, as with the default durations
     * and partial chances.
     */
    private static double lerp(final double progress, final double start, final double end)
    {
        return start + (end - start) * Math.min(Math.max(progress, 0.0), 1.0);
    }
}
