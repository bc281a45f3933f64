// Stand-in for Minecraft: net.minecraft.server.network.ServerGamePacketListenerImpl, with only the members the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final Connection connection;
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        connection.m_243124_(packet, null);
    }

    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        // This stub only moves the player object; the game's teleport also sends the client a
        // position packet and waits for it to confirm.
        player.m_7678_(x, y, z, yaw, pitch);
    }
}
