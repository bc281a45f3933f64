package fr.miribex.jjkf3;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import jjkf3host.Launcher;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A second player logged in the way the launcher logs in Dev. */
public final class Foes {
    private Foes() {
    }

    public static ServerPlayer join(Launcher host, String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(host.server, host.level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.f_8906_ = new ServerGamePacketListenerImpl(host.server, new Connection(PacketFlow.SERVERBOUND), player);
        player.m_7678_(x, 0, z, 0, 0);
        host.server.m_6846_().add(player);
        host.level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
}
