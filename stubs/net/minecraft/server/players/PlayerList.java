// Stand-in for Minecraft: net.minecraft.server.players.PlayerList (the server's online players).
package net.minecraft.server.players;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new ConcurrentHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void add(ServerPlayer player) {
        // Adding here only records the player and caches its profile; the game's login path also
        // sends the join packets to clients.
        if (!players.contains(player)) players.add(player);
        server.m_129927_().m_11010_(player.m_36316_());
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    // Stub-only: a player's advancement progress, kept by UUID so that it outlives a respawn's new player object.
    public PlayerAdvancements jjkf3$advancements(ServerPlayer player) {
        PlayerAdvancements progress = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        progress.player = player;
        return progress;
    }

    public void m_240416_(Component message, boolean overlay) {
        // Only printed to standard output; the game sends the message to every online player.
        System.out.println("[Server] " + message.getString());
    }
}
