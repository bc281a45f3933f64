package fr.miribex.jjkf3.client.social;

import com.mojang.blaze3d.platform.InputConstants;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.SocialRequestPacket;
import fr.miribex.jjkf3.network.SocialStatePacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Client end of the social system: mirrors the server's snapshot ({@link #accept}) and turns the
 * {@code K} key into an open request; whether the menu opens at all is up to the server.
 */
public final class ClientSocial {

    /**
     * K is only the default key; players can rebind it from the controls screen.
     */
    static final KeyMapping OPEN = new KeyMapping("key.jjkf3.social", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K, "key.categories.jjkf3");

    /** The last snapshot received. Empty before anything arrived. */
    private static SocialStatePacket state = SocialStatePacket.empty();

    private ClientSocial() {}

    /**
     * Returns whatever the last snapshot was, and never null: it starts and resets as the empty
     * snapshot.
     */
    static SocialStatePacket state() {
        return state;
    }

    /** Stores the snapshot and opens or refreshes the menu from it. */
    public static void accept(SocialStatePacket received) {
        // Stored before the screen is touched, because the screen reads this field while it
        // rebuilds.
        state = received;

        Minecraft minecraft = Minecraft.m_91087_();
        // An open menu is refreshed even when the snapshot does not ask to open, so it always
        // shows the latest state.
        if (minecraft.f_91080_ instanceof SocialScreen open) {
            open.refresh();
        } else if (received.open()) {
            minecraft.m_91152_(new SocialScreen());
        }
    }

    /**
     * Fire and forget: nothing changes locally, and the answer, if any, comes back through accept.
     */
    static void request(SocialRequestPacket.Action action, String argument) {
        Jjkf3Network.CHANNEL.sendToServer(new SocialRequestPacket(action, argument));
    }

    /** Registers {@link #OPEN} with the controls screen. */
    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    static final class Keys {

        private Keys() {}

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN);
        }
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class Presses {

        private Presses() {}

        /**
         * Sends an open request for each press made while no screen is open. The menu opens when the
         * snapshot comes back through {@link #accept}, not on the spot.
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Runs once per tick, in the end phase, and only while a player exists. Presses made
            // outside a world stay queued until then.
            if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) {
                return;
            }
            // Drains every press queued since the last tick. A press made while another screen is
            // open is used up without sending anything, so it does not fire later.
            while (OPEN.m_90859_()) {
                if (minecraft.f_91080_ == null) {
                    request(SocialRequestPacket.Action.OPEN, "");
                }
            }
        }

        /** Forgets the snapshot so the next world does not start from the last one's. */
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Back to the empty snapshot, the same state as a fresh start.
            state = SocialStatePacket.empty();
        }
    }
}
