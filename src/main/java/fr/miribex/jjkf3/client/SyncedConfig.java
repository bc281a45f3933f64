package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.network.ConfigSyncPacket;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Applies a config file sent by the server on the client, and gives the client its own file
 * back when it leaves the server.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SyncedConfig {

    /**
     * The config whose values came from the server; null while nothing needs restoring.
     */
    private static ModConfig replaced;

    private static Path ownFile;

    private SyncedConfig() {}

    public static void accept(ConfigSyncPacket packet) {
        // Nothing to do when the server is the integrated one.
        if (Minecraft.m_91087_().m_91090_()) {
            return;
        }

        ModConfig config = ConfigTracker.INSTANCE.fileMap().get(packet.fileName());

        // A file name that this client does not track is ignored.
        if (config == null) {
            return;
        }

        // The path is recorded before the values are replaced, so the local file can be read back
        // on logout.
        ownFile = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        config.acceptSyncedConfig(packet.contents());
        // Only the last synced file is remembered; if the server sends more than one, only the
        // last is restored.
        replaced = config;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only restores when a server config was applied during this session.
        if (replaced == null) {
            return;
        }

        try {
            // Load the client's own file back over the synced values.
            replaced.acceptSyncedConfig(Files.readAllBytes(ownFile));
        } catch (Exception e) {
            Jjkf3.LOGGER.warn("Could not restore JJKF's own config after leaving the server", e);
        }

        // Cleared even when the restore fails, so a stale config is never restored again next
        // time.
        replaced = null;
        ownFile = null;
    }
}
