package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client reactions to lost limbs: the blackout while the head is lost. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
final class LimbScreenEffects {
    private static final int BLACK = 0xFF000000;

    private LimbScreenEffects() {
    }

    /** Without a head the whole screen goes black. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && ClientLimbs.isLost(player, BodyZone.HEAD)) {
            event.getGuiGraphics().m_280509_(0, 0, event.getWindow().m_85445_(), event.getWindow().m_85446_(), BLACK);
        }
    }

    /** Limb state from one world or server must not carry into the next. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared on logout so a lost head or limb does not black out or skew the HUD in the next
        // world.
        ClientLimbs.clear();
    }
}
