/*
 * Builds the "boogieWoogie" config section and exposes its three values: the aiming range and the
 * mark's distance limit, both in blocks, and the mark's lifetime converted from seconds to ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configuration of Todo's Boogie Woogie swap. */
public final class BoogieWoogieSettings {
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.DoubleValue range;
    private final ForgeConfigSpec.IntValue markDuration;
    private final ForgeConfigSpec.DoubleValue markMaxDistance;

    BoogieWoogieSettings(ForgeConfigSpec.Builder builder) {
        builder.comment("Todo's Boogie Woogie, as in the manga (game rule jjkfBoogieWoogie).")
                .push("boogieWoogie");
        range = builder.comment("Maximum distance, in blocks, of the target Todo aims at.")
                .defineInRange("range", 32.0, 4.0, 128.0);
        markDuration = builder.comment("How long, in seconds, a target marked while sneaking stays marked.")
                .defineInRange("markDuration", 10, 1, 300);
        // Checked apart from range, so the two distances are not tied; by default the mark limit
        // of 48 blocks exceeds the aiming range of 32.
        markMaxDistance = builder.comment("Distance, in blocks, beyond which a marked target can no longer be swapped.")
                .defineInRange("markMaxDistance", 48.0, 4.0, 256.0);
        builder.pop();
    }

    public double range() {
        return range.get();
    }

    public int markDurationTicks() {
        // The default 10 seconds becomes 200 ticks.
        return markDuration.get() * TICKS_PER_SECOND;
    }

    public double markMaxDistance() {
        return markMaxDistance.get();
    }
}
