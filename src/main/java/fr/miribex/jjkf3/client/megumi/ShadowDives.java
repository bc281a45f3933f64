package fr.miribex.jjkf3.client.megumi;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.network.ShadowDivePacket;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The dives of shadow travel: a diving body sinks into the ground and an emerging one rises out of
 * it. The server sends the phase and its length; the offset of every frame is computed here.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowDives {

    /** How far below the ground a fully dived body is drawn. */
    private static final float DEPTH = 2.1F;

    /**
     * Concurrent because accept may run on the network thread while frames read it on the render
     * thread.
     */
    private static final Map<Integer, Dive> DIVES = new ConcurrentHashMap<>();

    /** The entities whose pose was pushed in pre, so that post only pops those. */
    private static final Set<Integer> SHIFTED = new HashSet<>();

    private ShadowDives() {
    }

    /**
     * A NONE phase ends the dive; others restart timing from the current game time. Length is at
     * least 1 tick, so the division in depth never divides by zero.
     */
    public static void accept(ShadowDivePacket packet) {
        if (packet.phase() == ShadowDivePacket.Phase.NONE) {
            DIVES.remove(packet.entityId());
        } else if (Minecraft.m_91087_().f_91073_ != null) {
            DIVES.put(packet.entityId(), new Dive(packet.phase(), Minecraft.m_91087_().f_91073_.m_46467_(),
                    Math.max(1, packet.ticks())));
        }
    }

    /**
     * How far below the ground the body is drawn at this frame: 0 out of a dive, sinking
     * quadratically while diving and rising back out otherwise.
     */
    static float depth(int entityId, float partialTick) {
        Dive dive = DIVES.get(entityId);
        if (dive == null || Minecraft.m_91087_().f_91073_ == null) {
            return 0.0F;
        }
        // Elapsed game ticks plus the frame fraction, so motion is smooth between ticks.
        float elapsed = (Minecraft.m_91087_().f_91073_.m_46467_() - dive.start) + partialTick;
        float progress = Math.min(1.0F, Math.max(0.0F, elapsed / dive.ticks));
        // Quadratic easing: with a 10-tick dive at 5 ticks, progress 0.5 gives 2.1 × 0.25 = 0.525
        // below ground; emerging mirrors it.
        return dive.phase == ShadowDivePacket.Phase.DIVE
                ? DEPTH * progress * progress
                : DEPTH * (1.0F - progress) * (1.0F - progress);
    }

    /** Shifts a diving body down before it is rendered. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
        float depth = depth(event.getEntity().m_19879_(), event.getPartialTick());
        if (depth > 0.0F) {
            PoseStack pose = event.getPoseStack();
            pose.m_85836_();
            pose.m_252880_(0.0F, -depth, 0.0F);
            // Recorded so post pops exactly the pushes made here and the pose stack stays
            // balanced.
            SHIFTED.add(event.getEntity().m_19879_());
        }
    }

    @SubscribeEvent
    public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
        // Removes the id, so each push is popped once.
        if (SHIFTED.remove(event.getEntity().m_19879_())) {
            event.getPoseStack().m_85849_();
        }
    }

    /**
     * Drops all dive state when leaving a world, as entity ids are not valid in the next one.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        DIVES.clear();
        SHIFTED.clear();
    }

    private record Dive(ShadowDivePacket.Phase phase, long start, int ticks) {
    }
}
