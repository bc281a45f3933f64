package fr.miribex.jjkf3.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The entities the client does not draw, keyed by entity id. Rendering of a hidden entity is
 *  cancelled; other code can query the set through {@link #isHidden}. */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HiddenBodies {
    /**
     * Concurrent set because packet handlers may update it off the render thread.
     */
    private static final Set<Integer> HIDDEN = ConcurrentHashMap.newKeySet();

    private HiddenBodies() {}

    public static void accept(int entityId, boolean hidden) {
        if (hidden) HIDDEN.add(entityId);
        else HIDDEN.remove(entityId);
    }

    public static boolean isHidden(int entityId) {
        return HIDDEN.contains(entityId);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // Highest priority so the cancel lands before other handlers act on the render.
        if (HIDDEN.contains(event.getEntity().m_19879_())) event.setCanceled(true);
    }

    // Forgets every hidden id when leaving the world.
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        HIDDEN.clear();
    }
}
