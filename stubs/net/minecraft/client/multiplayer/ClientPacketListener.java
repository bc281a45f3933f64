// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientPacketListener, with only the members the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final GameProfile localGameProfile;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public ClientPacketListener(GameProfile localGameProfile) {
        this.localGameProfile = localGameProfile;
        // Unlike Minecraft, where entries arrive by player-info packets, this stub lists the local
        // profile at construction.
        jjkf3$addPlayer(localGameProfile);
    }

    public GameProfile getLocalGameProfile() {
        return localGameProfile;
    }

    public void jjkf3$addPlayer(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }

    public void jjkf3$removePlayer(UUID id) {
        players.remove(id);
    }

    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }
}
