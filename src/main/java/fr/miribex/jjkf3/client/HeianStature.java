package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.sukuna.HeianForm;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Grows the player model in step with the Heian form's growth. A render-time scale only, so the
 *  hitbox never moves. */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
final class HeianStature {
    /**
     * Scale is 1 + 0.08 × growth, so a growth of 1 gives 1.08.
     */
    private static final float GAIN = 0.08f;

    /** Ids of the players whose pose {@link #onRenderPre} pushed and scaled. */
    private static final Set<Integer> GROWN = new HashSet<>();

    private HeianStature() {}

    /**
     * Lowest priority so that if another handler cancels the event, this push still happens last
     * and stays paired with the pop.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        if (!HeianForm.isHeian(player)) return;
        float scale = 1f + GAIN
                * HeianForm.growth(player.m_6844_(EquipmentSlot.CHEST), player.m_9236_().m_46467_(), event.getPartialTick());
        PoseStack poseStack = event.getPoseStack();
        // Pushed so the scale stays local to this player's render and can be popped afterwards.
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        GROWN.add(player.m_19879_());
    }

    /** Pops the pose pushed by {@link #onRenderPre}, only for players it actually scaled. */
    @SubscribeEvent
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        // Pops only for ids this class scaled, keeping pushes and pops balanced for players it
        // skipped.
        if (GROWN.remove(event.getEntity().m_19879_())) event.getPoseStack().m_85849_();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops ids left behind when a render never reached its post event.
        GROWN.clear();
    }
}
