package fr.miribex.jjkf3.command;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

/**
 * Renders a team member's name in place of the raw uuid.  An online member is
 * named from their live profile; an absent one falls back to the profile
 * cache, and a member the cache does not know falls back to the uuid itself.
 */
final class TeamNames {

    private TeamNames() {}

    /**
     * Never returns null: the uuid string is the final fallback.
     */
    static String of(MinecraftServer server, UUID player) {
        ServerPlayer online = server.m_6846_().m_11259_(player);
        if (online != null) {
            return online.m_36316_().getName();
        }

        // The cache can be null, so that case skips straight to the uuid.
        GameProfileCache profiles = server.m_129927_();
        return profiles == null
                ? player.toString()
                : profiles.m_11002_(player).map(profile -> profile.getName()).orElse(player.toString());
    }
}
