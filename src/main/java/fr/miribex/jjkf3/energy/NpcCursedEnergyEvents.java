/*
 * Hands two Forge game-bus events to NpcCursedEnergy: each living tick goes to its per-tick
 * bookkeeping, and each effect check lets refusesMove veto the cursed technique effect.
 */
package fr.miribex.jjkf3.energy;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcCursedEnergyEvents {
    private NpcCursedEnergyEvents() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        NpcCursedEnergy.tick(event.getEntity());
    }

    /**
     * LOWEST priority runs this after other listeners, so an already denied effect is skipped;
     * refusesMove spends energy whenever it allows a move.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getResult() != Event.Result.DENY
                && NpcCursedEnergy.refusesMove(event.getEntity(), event.getEffectInstance())) {
            event.setResult(Event.Result.DENY);
        }
    }
}
