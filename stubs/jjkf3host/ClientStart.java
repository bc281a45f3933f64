// Stand-in host: the client side of the launcher: client set-up events, the local player and level, key presses, screens and frames.
package jjkf3host;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.simple.SimpleChannel;

final class ClientStart {
    private ClientStart() {
    }

    /** The client's set-up events, on the mod bus. */
    static void setUp(IEventBus modBus) {
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiOverlaysEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.AddLayers(new java.util.HashMap<>()));
    }

    /** The client joins: its level and local player, and packets for the player run on this client. */
    static void join(Launcher launcher) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel(launcher.level.m_46472_(), new net.minecraft.core.RegistryAccess());
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, new ClientPacketListener(launcher.player.m_36316_()));
        SimpleChannel.jjkf3$clientRunning = true;
    }

    static void tick(Launcher launcher) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Client-only console inputs; false when the word is not one of them. */
    static boolean input(String word, String rest) {
        if (word.equals("key")) {
            KeyMapping mapping = KeyMapping.jjkf3$byName(rest);
            if (mapping == null) {
                System.out.println("Unknown key mapping: " + rest);
            } else {
                mapping.jjkf3$press();
            }
            return true;
        }
        return false;
    }
}
