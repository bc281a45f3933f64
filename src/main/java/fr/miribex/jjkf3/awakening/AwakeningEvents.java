/*
 * Forge game-bus handlers that drive the awakening. A player's death is cancelled when either the
 * awakening or Kenjaku's survival succeeds; any death that goes through is offered to nearby
 * players as an ally death. The end of each server-side player tick advances Awakening.tick.
 */
package fr.miribex.jjkf3.awakening;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.kenjaku.KenjakuBrain;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Jjkf3.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
final class AwakeningEvents {

    private AwakeningEvents() {}

    /**
     * Lowest priority puts this handler after the other listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Short-circuit order: KenjakuBrain.survive is only tried when the awakening fails.
        if (event.getEntity() instanceof ServerPlayer player
                && (Awakening.tryAwaken(player, event.getSource(), player.m_217043_().m_188500_())
                || KenjakuBrain.survive(player, event.getSource()))) {
            event.setCanceled(true);
        } else {
            // Reached for non-player deaths too, and for players whose death was not cancelled.
            AllyDeaths.onDeath(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            Awakening.tick(player);
        }
    }
}
