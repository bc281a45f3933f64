/*
 * Holds the server-side numbers for domains. The constructor declares each value on a Forge config
 * builder with its default and allowed range, nested under the sections domains, upkeep and clash,
 * and keeps the handles it gets back. The getters read those handles on every call, so they return
 * whatever the loaded config holds at that moment. The getters named in ticks multiply the stored
 * seconds by 20.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DomainSettings
{
    /**
     * Game ticks per second, used to turn configured seconds into ticks.
     */
    private static final int TICKS_PER_SECOND = 20;
    /**
     * These are only the defaults given to the builder; the live values come from the config
     * handles below.
     */
    private static final double MAX_SHARE = 0.2;
    private static final double FULL_SECONDS = 10.0;

    private final ForgeConfigSpec.DoubleValue upkeepPerSecond;
    private final ForgeConfigSpec.DoubleValue openUpkeepMultiplier;
    private final ForgeConfigSpec.IntValue npcDuration;
    private final ForgeConfigSpec.IntValue jackpotDuration;
    private final ForgeConfigSpec.IntValue breachDuration;
    private final ForgeConfigSpec.DoubleValue concentrationMaxShare;
    private final ForgeConfigSpec.DoubleValue concentrationFullSeconds;
    private final ForgeConfigSpec.IntValue takeoverSweep;

    /**
     * Package-private, so it is built with a builder passed in from this package. Each push needs
     * a matching pop, and the values defined between them land in that section. Moving a
     * definition across a pop therefore moves its key to another section of the config file.
     */
    DomainSettings(final ForgeConfigSpec.Builder builder)
    {
        builder.comment("Domains.").push("domains");

        builder.comment("Upkeep (game rule jjkfDomainUpkeep): a domain lasts as long as its caster's cursed energy, not a fixed minute.")
                .push("upkeep");
        this.upkeepPerSecond = builder
                .comment("Cursed energy a closed domain costs each second, for the world's standard radius (22).",
                        "A special grade sorcerer has about 4000: with 33 per second, a full reserve holds about 2 minutes.",
                        "It grows with the square of the radius; JujutsuCraft's own cost multipliers (Six Eyes…) still apply.")
                .defineInRange("upkeepPerSecond", 33.0, 0.0, 10000.0);
        this.openUpkeepMultiplier = builder
                .comment("Cost multiplier of an open domain (no barrier, far larger reach), like Sukuna's.")
                .defineInRange("openUpkeepMultiplier", 1.5, 0.0, 100.0);
        this.npcDuration = builder
                .comment("Seconds a character's domain lasts at most; his cursed energy may end it sooner (game rule jjkfNpcCursedEnergy).")
                .defineInRange("npcDuration", 120, 1, 3600);
        // Closes upkeep, so the clash section that follows also sits under domains.
        builder.pop();

        builder.comment("Domain clash (game rule jjkfDomainClash): an advantage bar for the casters, and concentration:",
                "while holding one's own domain, the Concentration move is held to concentrate, motionless, on a hand sign.",
                "A concentrating caster cannot lose the clash.").push("clash");
        this.concentrationMaxShare = builder
                .comment("Share of the domain's power (JujutsuCraft's strength + 10) gained at most by concentrating: 0.2 = +20%.",
                        "A domain collapses when the other one is 10 levels stronger.")
                .defineInRange("concentrationMaxShare", MAX_SHARE, 0.0, 2.0);
        this.concentrationFullSeconds = builder
                .comment("Seconds of concentration to reach that share; the gain grows with the time held.")
                .defineInRange("concentrationFullSeconds", FULL_SECONDS, 0.05, 120.0);
        this.takeoverSweep = builder
                .comment("Seconds for the dominant territory to sweep the whole weaker one: the stronger domain's blocks",
                        "cover the weaker one's, closer and closer to its caster as the gap widens.")
                .defineInRange("takeoverSweep", 8, 1, 60);
        // Closes clash before the last two values are defined, so breachDuration and
        // jackpotDuration sit directly under domains and not in clash.
        builder.pop();
        this.breachDuration = builder
                .comment("Seconds a breach punched in a barrier from outside stays open before closing back (game rule jjkfBarrierBreaches).",
                        "The domain goes on. JujutsuCraft closes it in about 3 seconds.")
                .defineInRange("breachDuration", 5, 1, 60);
        this.jackpotDuration = builder
                .comment("Seconds of Hakari's jackpot (game rule jjkfHakariJackpot): 4 min 11 s in the manga.")
                .defineInRange("jackpotDuration", 251, 1, 3600);
        // Closes domains, returning the builder to the level it was at when passed in.
        builder.pop();
    }

    public double upkeepPerSecond()
    {
        return this.upkeepPerSecond.get();
    }

    public double openUpkeepMultiplier()
    {
        return this.openUpkeepMultiplier.get();
    }

    /**
     * Converts seconds to ticks: the default 120 s gives 2400 ticks, and the range cap of 3600 s
     * gives 72000, far from int overflow.
     */
    public int npcDurationTicks()
    {
        return this.npcDuration.get() * TICKS_PER_SECOND;
    }

    public double concentrationMaxShare()
    {
        return this.concentrationMaxShare.get();
    }

    /**
     * Rounds to whole ticks and keeps at least 1: the default 10 s gives 200 ticks, and the lowest
     * allowed 0.05 s gives exactly 1.
     */
    public int concentrationFullTicks()
    {
        return Math.max(1, (int) Math.round(this.concentrationFullSeconds.get() * TICKS_PER_SECOND));
    }

    /**
     * Returns the configured takeoverSweep number as it is, with no conversion to ticks.
     */
    public int takeoverPasses()
    {
        return this.takeoverSweep.get();
    }

    /**
     * Stays in seconds, unlike the getters that return ticks.
     */
    public int breachSeconds()
    {
        return this.breachDuration.get();
    }

    /**
     * The default of 251 s gives 5020 ticks.
     */
    public int jackpotTicks()
    {
        return this.jackpotDuration.get() * TICKS_PER_SECOND;
    }
}
