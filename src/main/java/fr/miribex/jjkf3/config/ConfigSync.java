/*
 * Pushes the saved config file's raw bytes to clients: to one player on login, and to all players
 * online through broadcast, which ConfigEditor calls after saving a changed value, so the bytes
 * read from disk include the change.
 */
package fr.miribex.jjkf3.config;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.network.ConfigSyncPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.nio.file.Files;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sends the server's config file to each player as they join, and to every
 * player online after a setting is changed.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class ConfigSync {
    private ConfigSync() {}

    /**
     * Highest priority makes this run ahead of lower-priority listeners of the login event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The PLAYER distributor targets a ServerPlayer, so other entity types are skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            sendTo(player);
        }
    }

    /** Re-sends the config to every player online. */
    static void broadcast(MinecraftServer server) {
        // Each player goes through sendTo, which catches its own failures, so one failed send does
        // not stop the rest.
        server.m_6846_().m_11314_().forEach(ConfigSync::sendTo);
    }

    private static void sendTo(ServerPlayer player) {
        ModConfig config = ConfigTracker.INSTANCE.fileMap().get(Jjkf3Config.FILE_NAME);
        // With no config registered under FILE_NAME, nothing is sent and nothing is logged.
        if (config == null) {
            return;
        }
        try {
            // The file is read again on every send, so the packet carries what is on disk, not the
            // values held in memory.
            byte[] contents = Files.readAllBytes(config.getFullPath());
            Jjkf3Network.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ConfigSyncPacket(Jjkf3Config.FILE_NAME, contents));
        } catch (Exception e) {
            Jjkf3.LOGGER.warn("Could not send JJKF's config to {}", player.m_7755_().getString(), e);
        }
    }
}
