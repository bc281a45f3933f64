/*
 * Declares the "social" section of a Forge config spec: the constructor defines four bounded
 * entries on the builder it is handed, and the getters read their current values, turning the two
 * time entries from seconds into ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Side changes and teams (game rules jjkfFreeSide and jjkfTeams). */
public final class SocialSettings {
    /**
     * Seconds to ticks at the game's fixed rate of 20 ticks per second, used by both tick getters.
     */
    private static final int TICKS_PER_SECOND = 20;

    private final ForgeConfigSpec.IntValue sideCooldown;
    private final ForgeConfigSpec.IntValue maxTeamSize;
    private final ForgeConfigSpec.IntValue inviteLifetime;
    private final ForgeConfigSpec.BooleanValue friendlyFire;

    /**
     * The push opens the "social" section and the pop at the end closes it, so entries defined
     * next on the same builder land outside it.
     */
    SocialSettings(ForgeConfigSpec.Builder b) {
        b.comment(
                "Sides and teams. A human freely chooses between sorcerer and curse user (game rule jjkfFreeSide); a cursed spirit",
                "stays one, and Sukuna is a curse user. Team members share JujutsuCraft's ally number (game rule jjkfTeams).").push("social");
        sideCooldown = b.comment("Seconds between two side changes.")
                .defineInRange("sideCooldown", 300, 0, 86400);
        maxTeamSize = b.comment("Most members in a team.")
                .defineInRange("maxTeamSize", 8, 2, 100);
        inviteLifetime = b.comment("Seconds an invitation stays valid.")
                .defineInRange("inviteLifetime", 300, 10, 86400);
        friendlyFire = b.comment("Team members can hurt each other.")
                .define("friendlyFire", false);
        b.pop();
    }

    public int sideCooldownTicks() {
        // The default 300 seconds gives 6000 ticks; the 86400-second cap gives 1,728,000, well
        // within int range.
        return sideCooldown.get() * TICKS_PER_SECOND;
    }

    public int maxTeamSize() {
        return maxTeamSize.get();
    }

    public int inviteLifetimeTicks() {
        return inviteLifetime.get() * TICKS_PER_SECOND;
    }

    public boolean friendlyFire() {
        return friendlyFire.get();
    }
}
