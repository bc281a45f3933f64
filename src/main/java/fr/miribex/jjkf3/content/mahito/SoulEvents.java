/*
 * Wires Soul into gameplay through Forge events, acting only on the server and only while
 * MAHITO_SOUL is enabled. onAttack, at HIGH priority, cancels an attack on a Mahito that
 * Soul.reaches rejects and plays the shrug-off effects. onLivingTick makes non-player entities
 * tagged MAHITO regrow lost limbs on a fixed interval.
 */
package fr.miribex.jjkf3.content.mahito;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class SoulEvents {

    /**
     * With tickCount % 100, a tagged mob reshapes on ticks 0, 100, 200 and so on.
     */
    private static final int NPC_RESHAPE_INTERVAL = 100;

    private SoulEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(final LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();

        if (!victim.m_9236_().m_5776_()
                && Jjkf3Features.MAHITO_SOUL.isEnabled(victim.m_9236_())
                && Soul.isMahito(victim) && !Soul.reaches(victim, event.getSource())) {
            // Cancelling the attack event stops the hit before any damage is applied.
            event.setCanceled(true);
            Soul.shrugOff(victim);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(final LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();

        // Players are excluded here; they regrow limbs through the Reshape move rather than on a
        // timer.
        if (!entity.m_9236_().m_5776_() && !(entity instanceof Player)
                && entity.f_19797_ % NPC_RESHAPE_INTERVAL == 0
                && Jjkf3Features.MAHITO_SOUL.isEnabled(entity.m_9236_())
                && entity.m_6095_().m_204039_(Soul.MAHITO)) {
            Soul.reshape(entity);
        }
    }
}
