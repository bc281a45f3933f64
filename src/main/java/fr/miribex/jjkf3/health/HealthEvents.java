/*
 * Runs BrokenHealth.repair on every living entity each tick, skipping the client so resets and
 * kills happen only on the server side.
 */
package fr.miribex.jjkf3.health;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Checks every living entity's health values each tick.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class HealthEvents {
    private HealthEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        /* Server side only. */
        if (!event.getEntity().m_9236_().m_5776_()) {
            BrokenHealth.repair(event.getEntity());
        }
    }
}
