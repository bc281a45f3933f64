/*
 * Declares the "sukuna" config section: the constructor registers twenty-four bounded entries on
 * the given builder, and the getters hand them out, turning each entry counted in seconds into
 * ticks and the per-second decay into a per-tick rate. The two upper finger counts for Itadori
 * NPCs are reconciled with their minimums on read, so a caller drawing a count between the min and
 * max getters never sees an inverted range.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Realistic Sukuna (game rule jjkfRealisticSukuna): how he takes over from a vessel, and for how long. */
public final class SukunaSettings {
    /**
     * The fixed conversion rate shared by the seconds-to-ticks getters: each tick getter
     * multiplies by it, and struggleDecayPerTick divides by it.
     */
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.IntValue maxTakeover;
    private final ForgeConfigSpec.IntValue cooldown;
    private final ForgeConfigSpec.DoubleValue healthBase;
    private final ForgeConfigSpec.DoubleValue healthPerFinger;
    private final ForgeConfigSpec.IntValue strengthBase;
    private final ForgeConfigSpec.DoubleValue struggleBase;
    private final ForgeConfigSpec.DoubleValue strugglePerFinger;
    private final ForgeConfigSpec.DoubleValue strugglePerRecentFinger;
    private final ForgeConfigSpec.DoubleValue struggleFullHealth;
    private final ForgeConfigSpec.DoubleValue otherVesselMultiplier;
    private final ForgeConfigSpec.DoubleValue struggleDecay;
    private final ForgeConfigSpec.IntValue recentFingers;
    private final ForgeConfigSpec.IntValue enchain;
    private final ForgeConfigSpec.DoubleValue enchainChance;
    private final ForgeConfigSpec.IntValue heianArmsRecovery;
    private final ForgeConfigSpec.DoubleValue lowHealthWeight;
    private final ForgeConfigSpec.IntValue frenzyFingers;
    private final ForgeConfigSpec.IntValue frenzyGap;
    private final ForgeConfigSpec.DoubleValue frenzyMultiplier;
    private final ForgeConfigSpec.IntValue earlyItadoriMin;
    private final ForgeConfigSpec.IntValue earlyItadoriMax;
    private final ForgeConfigSpec.IntValue shibuyaItadoriMin;
    private final ForgeConfigSpec.IntValue shibuyaItadoriMax;
    private final ForgeConfigSpec.IntValue fedFingers;

    /**
     * The entries are defined in this order inside the "sukuna" section opened by push. The pop at
     * the end must balance that push, or later sections of the same builder would nest under this
     * one.
     */
    SukunaSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Realistic Sukuna (game rule jjkfRealisticSukuna): when Sukuna comes out of a vessel, an autonomous Sukuna takes",
                "the body and the player only watches through his eyes, until the time runs out or the player wins the will struggle.",
                "Sukuna players keep playing Sukuna, and Megumi keeps control as Sukuna Fushiguro, as in JujutsuCraft.").push("sukuna");
        // The spec keeps each value within its declared bounds, so the tick getters below only
        // ever convert numbers inside those ranges.
        maxTakeover = b.comment("Longest takeover, in seconds (JujutsuCraft lets Sukuna out for 300).")
                .defineInRange("maxTakeover", 300, 10, 3600);
        cooldown = b.comment("Seconds after a takeover before Sukuna can come out again.")
                .defineInRange("cooldown", 300, 0, 86400);
        healthBase = b.comment("Sukuna's health with no finger; he gains healthPerFinger per finger (JujutsuCraft's Sukuna: 800).")
                .defineInRange("healthBase", 100.0, 1.0, 100000.0);
        // Defined without a comment of its own: its explanation is the one written on healthBase
        // just above.
        healthPerFinger = b.defineInRange("healthPerFinger", 40.0, 0.0, 100000.0);
        strengthBase = b.comment("Strength level of Sukuna with no finger; one more per finger (JujutsuCraft's Sukuna: 25).")
                .defineInRange("strengthBase", 5, 0, 100);
        struggleBase = b.comment("Will struggle: right clicks needed to take control back, before the extras below.")
                .defineInRange("struggleBase", 20.0, 1.0, 10000.0);
        strugglePerFinger = b.comment("Extra clicks per finger Sukuna holds in the vessel: the more of him, the harder to push back.")
                .defineInRange("strugglePerFinger", 3.0, 0.0, 10000.0);
        strugglePerRecentFinger = b.comment("Extra clicks per finger eaten recently.")
                .defineInRange("strugglePerRecentFinger", 4.0, 0.0, 10000.0);
        struggleFullHealth = b.comment("Extra clicks when Sukuna is at full health (proportional to his health).")
                .defineInRange("struggleFullHealth", 30.0, 0.0, 10000.0);
        otherVesselMultiplier = b.comment("How much harder the struggle is for a vessel other than Itadori.")
                .defineInRange("otherVesselMultiplier", 3.0, 1.0, 100.0);
        // A per-second figure; struggleDecayPerTick spreads it over the 20 ticks of a second.
        struggleDecay = b.comment("Clicks of effort lost each second: the will must be sustained.")
                .defineInRange("struggleDecay", 3.0, 0.0, 1000.0);
        // The key is recentFingers even though the value is a duration in seconds;
        // recentFingerTicks converts it.
        recentFingers = b.comment("Seconds during which an eaten finger counts as recent.")
                .defineInRange("recentFingers", 600, 0, 86400);
        enchain = b.comment("The pact (Itadori's first death): seconds Sukuna holds the body once he says \"Enchain\".")
                .defineInRange("enchain", 60, 5, 3600);
        // A probability from 0 to 1, returned as is by enchainChance: 0 means Sukuna never
        // chooses, and 1 means he chooses at every 10-second check.
        enchainChance = b.comment("Chance, every 10 seconds while Megumi is in sight, that Sukuna decides it is time.")
                .defineInRange("enchainChance", 0.25, 0.0, 1.0);
        heianArmsRecovery = b.comment(
                "Heian form: seconds the two extra arms need to get back to their task (holding the Simple Domain,",
                "charging faster, concentrating on the territory) once a hit has broken it off.")
                .defineInRange("heianArmsRecovery", 3, 0, 60);
        lowHealthWeight = b.comment(
                "Will struggle: how much harder it gets for a vessel who let Sukuna out while badly hurt (at",
                "zero health, the effort is multiplied by 1 + this).")
                .defineInRange("lowHealthWeight", 2.0, 0.0, 100.0);
        // frenzyFingers is a count of fingers, while frenzyGap, next, is the longest pause in
        // seconds that keeps a streak going; frenzyGapTicks gives that pause in ticks.
        frenzyFingers = b.comment("Eating this many fingers in a row lets Sukuna seize the body at once.")
                .defineInRange("frenzyFingers", 10, 1, 20);
        frenzyGap = b.comment("Seconds at most between two fingers for them to count as eaten in a row.")
                .defineInRange("frenzyGap", 60, 1, 3600);
        frenzyMultiplier = b.comment("How much harder the struggle is after such a frenzy.")
                .defineInRange("frenzyMultiplier", 4.0, 1.0, 100.0);
        earlyItadoriMin = b.comment(
                "Sukuna's fingers in the early Itadori NPC: a random count in this range (JujutsuCraft: 3).",
                "The Shinjuku Itadori has none left. The more fingers, the stronger the Sukuna who comes out of him.")
                .defineInRange("earlyItadoriMin", 1, 0, 20);
        // Like the Shibuya maximum below, this bound is not checked against its minimum when it is
        // defined; the getter reconciles the two instead.
        earlyItadoriMax = b.defineInRange("earlyItadoriMax", 5, 0, 20);
        shibuyaItadoriMin = b.comment("Sukuna's fingers in the Shibuya Itadori NPC (JujutsuCraft: 16).")
                .defineInRange("shibuyaItadoriMin", 5, 0, 20);
        shibuyaItadoriMax = b.defineInRange("shibuyaItadoriMax", 15, 0, 20);
        // The lower bound of 1 means at least one finger must always be fed.
        fedFingers = b.comment(
                "Fingers to feed an unconscious Itadori NPC (right click with a finger) before Sukuna takes control.",
                "That Sukuna leaves players alone unless one attacks him. Killing an Itadori NPC with n fingers lets Sukuna",
                "take control with a chance of 1 / (20 - n).")
                .defineInRange("fedFingers", 10, 1, 20);
        b.pop();
    }

    /** The longest takeover, in ticks. */
    public int maxTakeoverTicks() {
        // The default 300 seconds gives 6000 ticks; the 3600-second cap gives 72,000, so the
        // product cannot overflow an int.
        return maxTakeover.get() * TICKS_PER_SECOND;
    }

    /** The cooldown after a takeover, in ticks. */
    public int cooldownTicks() {
        // The default 300 seconds gives 6000 ticks; the 86400-second cap gives 1,728,000, still
        // within int range.
        return cooldown.get() * TICKS_PER_SECOND;
    }

    public double healthBase() {
        return healthBase.get();
    }

    public double healthPerFinger() {
        return healthPerFinger.get();
    }

    public int strengthBase() {
        return strengthBase.get();
    }

    public double struggleBase() {
        return struggleBase.get();
    }

    public double strugglePerFinger() {
        return strugglePerFinger.get();
    }

    public double strugglePerRecentFinger() {
        return strugglePerRecentFinger.get();
    }

    public double struggleFullHealth() {
        return struggleFullHealth.get();
    }

    public double otherVesselMultiplier() {
        return otherVesselMultiplier.get();
    }

    /** The struggle effort lost each tick, in clicks. */
    public double struggleDecayPerTick() {
        // Double division keeps the fraction: the default 3.0 clicks per second gives 0.15 clicks
        // per tick, and 0 gives 0.
        return struggleDecay.get() / TICKS_PER_SECOND;
    }

    /** How long the pact lasts, in ticks. */
    public int enchainTicks() {
        // The default 60 seconds gives 1200 ticks.
        return enchain.get() * TICKS_PER_SECOND;
    }

    /** The chance, every 10 seconds, that Sukuna decides to invoke the pact. */
    public double enchainChance() {
        return enchainChance.get();
    }

    /** How much harder the struggle is for a vessel who let Sukuna out while badly hurt. */
    public double lowHealthWeight() {
        return lowHealthWeight.get();
    }

    /** How many fingers in a row it takes to seize the body at once. */
    public int frenzyFingers() {
        return frenzyFingers.get();
    }

    /** The longest gap between two fingers counting as one frenzy, in ticks. */
    public int frenzyGapTicks() {
        // The default 60 seconds gives 1200 ticks between two fingers.
        return frenzyGap.get() * TICKS_PER_SECOND;
    }

    /** How much harder the struggle is after such a frenzy. */
    public double frenzyMultiplier() {
        return frenzyMultiplier.get();
    }

    /** The fewest fingers the early Itadori NPC carries. */
    public int earlyItadoriMin() {
        return earlyItadoriMin.get();
    }

    public int earlyItadoriMax() {
        // Takes the larger of the two, so the maximum never falls below the minimum. With min 4
        // and max 2 configured, this returns 4 and the count is always 4; with the defaults 1 and
        // 5, it returns 5.
        return Math.max(earlyItadoriMax.get(), earlyItadoriMin.get());
    }

    /** The fewest fingers the Shibuya Itadori NPC carries. */
    public int shibuyaItadoriMin() {
        return shibuyaItadoriMin.get();
    }

    public int shibuyaItadoriMax() {
        // The same reconciliation for the Shibuya NPC: the defaults 5 and 15 give 15, while a
        // configured max below the min returns the min.
        return Math.max(shibuyaItadoriMax.get(), shibuyaItadoriMin.get());
    }

    /** The fingers to feed an unconscious Itadori NPC before Sukuna takes control. */
    public int fedFingers() {
        return fedFingers.get();
    }

    /** How long the two extra arms of the Heian form need to get back to their task once a hit has broken it off, in ticks. */
    public int heianArmsRecoveryTicks() {
        // The default 3 seconds gives 60 ticks; 0 yields 0 ticks.
        return heianArmsRecovery.get() * TICKS_PER_SECOND;
    }

    /** How long an eaten finger counts as recent, in ticks. */
    public int recentFingerTicks() {
        // The default 600 seconds gives 12,000 ticks; 0 yields 0 ticks.
        return recentFingers.get() * TICKS_PER_SECOND;
    }
}
