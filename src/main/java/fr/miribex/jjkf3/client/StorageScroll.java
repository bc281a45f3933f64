/*
 * When the player sneaks and scrolls in game, sends one StorageCyclePacket to the server with a
 * step direction and an id, and cancels the scroll so the game does not handle it too. The target
 * is chosen in order: an open chest near the player, then the entity under the crosshair if
 * Rika.keepsWeapons accepts it, then the Shadow Storage if shadowOpen is set. If none applies, the
 * scroll passes through untouched. shadowOpen is set from outside through setShadowOpen and
 * cleared on logout.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.client.storage.ShowcaseClient;
import fr.miribex.jjkf3.content.okkotsu.Rika;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.StorageCyclePacket;
import fr.miribex.jjkf3.storage.StorageKind;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sneak and scroll to cycle through a storage: an open chest nearby, the weapons held by the
 * targeted entity, or an open Shadow Storage.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class StorageScroll {

    /** How far away an open chest may be and still be cycled. */
    private static final double CHEST_REACH = 8.0;

    /**
     * Whether the player's Shadow Storage is open; reset on disconnect.
     */
    private static boolean shadowOpen;

    private StorageScroll() {}

    public static void setShadowOpen(boolean open) {
        shadowOpen = open;
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        // Acts only with no screen open, while sneaking, and on a real scroll, since a zero delta
        // has no direction.
        if (player == null
                || minecraft.f_91080_ != null
                || !player.m_6144_()
                || event.getScrollDelta() == 0) {
            return;
        }

        // Scrolling up steps back and scrolling down steps forward; a delta of 1.0 gives -1.
        int direction = event.getScrollDelta() > 0 ? -1 : 1;

        Optional<Integer> chest = ShowcaseClient.openChestNear(player, CHEST_REACH);
        if (chest.isPresent()) {
            // Chest cycling reuses the RIKA kind, with the value from openChestNear in the id
            // slot.
            Jjkf3Network.CHANNEL.sendToServer(new StorageCyclePacket(StorageKind.RIKA, direction, chest.get()));
            event.setCanceled(true);
            return;
        }

        // With nothing aimed at, or an aimed entity that keeps no weapons, only the Shadow Storage
        // is left to try.
        if (!(minecraft.f_91077_ instanceof EntityHitResult hit) || !Rika.keepsWeapons(hit.m_82443_())) {
            if (shadowOpen) {
                // The Shadow Storage has no target entity, so -1 fills the id slot.
                Jjkf3Network.CHANNEL.sendToServer(new StorageCyclePacket(StorageKind.SHADOW, direction, -1));
                event.setCanceled(true);
            }
            return;
        }

        Jjkf3Network.CHANNEL.sendToServer(new StorageCyclePacket(StorageKind.RIKA, direction, hit.m_82443_().m_19879_()));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared so an open flag from one server does not carry over to the next connection.
        shadowOpen = false;
    }
}
