/*
 * Declares the "unconsciousness" config section: it holds one bounded duration in seconds, which
 * its getter returns in ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Unconsciousness: how long a knocked-out target stays down. */
public final class UnconsciousnessSettings {
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.IntValue duration;

    UnconsciousnessSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Unconsciousness: the target lies on the ground, unable to act, then wakes up. It can still be finished off.",
                "Players in non-lethal mode (/jjkf nonlethal true, game rule jjkfNonLethal) knock out instead of killing in melee.").push("unconsciousness");
        // The lower bound of 1 keeps the duration above zero.
        duration = b.comment("Seconds a knocked-out target stays unconscious.")
                .defineInRange("duration", 60, 1, 3600);
        b.pop();
    }

    public int durationTicks() {
        // The default 60 seconds gives 1200 ticks; the bounds allow 20 to 72,000 ticks.
        return duration.get() * TICKS_PER_SECOND;
    }
}
