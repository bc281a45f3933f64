/*
 * Hands every living entity's tick to Overtime.tick on the server side only, which renews an
 * active buff and, once the window passes, applies the cooldown and fatigue.
 */
package fr.miribex.jjkf3.content.nanami;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Runs {@link Overtime#tick} for every living entity on the server. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class OvertimeEvents {

    private OvertimeEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Client-side levels are skipped, so the persistent state and attribute changes are only
        // updated on the server.
        if (!event.getEntity().m_9236_().m_5776_()) {
            Overtime.tick(event.getEntity());
        }
    }
}
