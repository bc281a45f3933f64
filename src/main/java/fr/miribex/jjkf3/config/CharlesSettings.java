/*
 * Builds the "gWarstaff" config section and exposes it. Panel lifetime is converted from seconds
 * to ticks, while the forecast delay and the dodge cooldown are stored in ticks already. The dodge
 * cooldown is not read as a fixed value: it is derived from the foresight, in seconds, that the
 * caller passes.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configuration of Charles's G Warstaff: spear wounds, ink and manga panels with foresight. */
public final class CharlesSettings {
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.IntValue maxForesight;
    private final ForgeConfigSpec.IntValue forecastDelay;
    private final ForgeConfigSpec.IntValue panelDuration;
    private final ForgeConfigSpec.DoubleValue panelRange;
    private final ForgeConfigSpec.IntValue dodgeCooldown;
    private final ForgeConfigSpec.DoubleValue damageBonusPerSecond;

    CharlesSettings(ForgeConfigSpec.Builder builder) {
        builder.comment(
                "Charles's G Warstaff: each wound dealt with the spear draws the target's blood as ink; a manga panel put on an",
                "inked target turns it into its own forecast. A player under the panel only plays his forecast (translucent, without",
                "effect) while his real body repeats every move a moment later; Charles sees the forecast while he keeps the target in",
                "sight. An NPC under the panel is doubled the same way, its double seen by all. A blow on the real body changes the",
                "future: the forecast is brought back onto it. Charles as an NPC, who cannot watch a forecast, dodges the panelled",
                "target's attacks and strikes where it will be instead.")
                .push("gWarstaff");
        maxForesight = builder.comment("Seconds of the future the ink can show at most.")
                .defineInRange("maxForesight", 5, 1, 30);
        // Stored in ticks, so forecastDelayTicks() returns it without conversion.
        forecastDelay = builder.comment("Ticks the real body lags behind its forecast.")
                .defineInRange("forecastDelay", 20, 5, 100);
        panelDuration = builder.comment("Seconds a manga panel lasts.")
                .defineInRange("panelDuration", 30, 1, 600);
        panelRange = builder.comment("Blocks: how far the target of a manga panel can be.")
                .defineInRange("panelRange", 24.0, 4.0, 64.0);
        dodgeCooldown = builder.comment("Ticks between two dodges with one second of foresight; each further second shortens it by a sixth.")
                .defineInRange("dodgeCooldown", 60, 5, 600);
        damageBonusPerSecond = builder.comment("Extra damage on the panelled target, per second of foresight (0.15 = +15%).")
                .defineInRange("damageBonusPerSecond", 0.15, 0.0, 2.0);
        builder.pop();
    }

    public int maxForesight() {
        return maxForesight.get();
    }

    public int forecastDelayTicks() {
        return forecastDelay.get();
    }

    public int panelDurationTicks() {
        // The default 30 seconds is 600 ticks.
        return panelDuration.get() * TICKS_PER_SECOND;
    }

    public double panelRange() {
        return panelRange.get();
    }

    /** Ticks between two dodges: the more foresight, the faster. */
    public int dodgeCooldownTicks(int foresightSeconds) {
        // Multiplies before dividing, so integer division loses less. With the default 60, one
        // second gives 60 × 6 / 6 = 60, three give 60 × 4 / 6 = 40, and six or more give 60 × 1 /
        // 6 = 10, since foresight is capped at 6 even though maxForesight allows 30. Zero
        // foresight gives 70. The result never drops under 5 ticks: a cooldown of 5 at six seconds
        // gives 5 / 6 = 0, raised to 5.
        return Math.max(dodgeCooldown.get() * (7 - Math.min(foresightSeconds, 6)) / 6, 5);
    }

    public double damageBonusPerSecond() {
        return damageBonusPerSecond.get();
    }
}
