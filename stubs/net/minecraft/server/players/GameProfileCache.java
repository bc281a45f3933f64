// Stand-in for Minecraft: net.minecraft.server.players.GameProfileCache, with only the members the mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new ConcurrentHashMap<>();

    /**
     * Only an in-memory map keyed by UUID; the game's cache also finds profiles by name and saves
     * them to disk.
     */
    public void m_11010_(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }
}
