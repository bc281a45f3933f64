/*
 * Server-side hooks that replace the death of a gently hit entity with a knockout, and advance
 * unconsciousness on every living tick.
 */
package fr.miribex.jjkf3.incapacitation;

import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class UnconsciousnessEvents {
    private UnconsciousnessEvents() {
    }

    /**
     * HIGH priority lets the death be cancelled before normal-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (!event.getEntity().m_9236_().m_5776_() && NonLethal.spare(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()) {
            Unconsciousness.tick(event.getEntity());
        }
    }
}
