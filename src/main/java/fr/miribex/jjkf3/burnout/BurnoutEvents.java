package fr.miribex.jjkf3.burnout;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge-bus plumbing for the burnout system: detecting a domain's aftermath, and driving Healing.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class BurnoutEvents {

    private BurnoutEvents() {
    }

    /** Hands every applied effect to {@link DomainBurnout}, which decides whether it opens a burnout. */
    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        DomainBurnout.onEffectAdded(event.getEntity(), event.getEffectInstance());
    }

    /** Ticks the burnout systems for server players at the end of each player tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase and only for server players, because the client runs its own
        // player tick and holds none of this state.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        HealingBurnout.tick(player);
        DomainBurnout.tick(player);
        // This runs last so that brain damage removed earlier in the same tick lifts the health
        // penalty in that same tick.
        BrainLesion.tick(player);
    }
}
