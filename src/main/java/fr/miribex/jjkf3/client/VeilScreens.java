package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.OwnVeilsPacket;
import fr.miribex.jjkf3.network.VeilRequestPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Opens the veil screen from a support block or a key press. */
public final class VeilScreens {
    /** Defaults to the B key (66). */
    static final KeyMapping RAISE_VEIL = new KeyMapping("key.jjkf3.raise_veil",
            InputConstants.Type.KEYSYM, 66, "key.categories.jjkf3");

    private VeilScreens() {
    }

    /** Opens the veil screen and asks the server for the player's own veils. */
    public static void open(@Nullable BlockPos support) {
        Minecraft.m_91087_().m_91152_(new VeilScreen(support));
        // The list is requested after the screen is shown, so the screen can show the reply once
        // it arrives.
        Jjkf3Network.CHANNEL.sendToServer(VeilRequestPacket.list());
    }

    /** Passes the server's list of own veils to the veil screen, if it is open. */
    public static void acceptOwnVeils(List<OwnVeilsPacket.Entry> veils) {
        // Ignores the reply when the player has closed the screen or switched to another one
        // meanwhile.
        if (Minecraft.m_91087_().f_91080_ instanceof VeilScreen screen) {
            screen.showOwned(veils);
        }
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    static final class Keys {
        private Keys() {
        }

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(RAISE_VEIL);
        }
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class Presses {
        private Presses() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Runs once per tick, at its end, and only while a local player exists.
            if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) return;

            // Only opens when no other screen is shown.
            while (RAISE_VEIL.m_90859_()) {
                if (minecraft.f_91080_ == null) open(null);
            }
        }
    }
}
