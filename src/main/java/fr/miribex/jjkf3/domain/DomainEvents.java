package fr.miribex.jjkf3.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event hooks for the domain features: per-tick upkeep, counter domain, Concentration,
 * clash updates, barrier breaches and domain removal.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class DomainEvents {

    private DomainEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        TerritoryTakeover.tick(event.getEntity());
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        Concentration.onJump(event.getEntity());
    }

    /**
     * Breaches a barrier block right-clicked with the main hand by a player who can breach it,
     * swinging the arm and cancelling the click.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Off-hand clicks are ignored so one interaction does not breach twice.
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (DomainTraveler.isBarrier(player.m_9236_().m_8055_(event.getPos()))
                && DomainTraveler.canBreach(player)) {
            DomainTraveler.breach(player.m_284548_(), event.getPos());
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Upkeep runs once per tick, at the END phase and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Order matters: the counter domain charge and the entry selection update before
        // Concentration ticks, and the clash packet reads the resulting state.
        DomainUpkeep.tick(player);
        CounterDomain.tick(player);
        ConcentrationEntry.tick(player);
        Concentration.tick(player);
        DomainClash.tick(player);
    }

    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        // A concentrating caster keeps its domain when a clash would remove it.
        if (event.getEffect() == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()
                && Concentration.holdsAgainstClash(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MobEffectInstance old = event.getOldEffectInstance();
        MobEffectInstance now = event.getEffectInstance();
        // Only a freshly applied Neutralization counts, not a refreshed one.
        if (old == null && now.m_19544_() == JujutsucraftModMobEffects.NEUTRALIZATION.get()) {
            CounterDomain.onCaught(player, now);
        }
    }
}
