/*
 * Connects Forge events to the Rika handlers and holds no state of its own. Almost every handler
 * acts only on the server, and only for entities that `Rika.isRika` accepts. The only client-side
 * work is `onLeave`, which forgets partial state by entity id. On each server tick of a Rika, and
 * only when the RIKA feature is on for that level, `onLivingTick` runs the per-tick steps in a
 * fixed order, including `RikaBeam.tick`, which drives a beam that is charging or firing. Slower
 * upkeep runs every `INTERVAL` ticks.
 */
package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Orchestration des événements : écoute le monde, n'implémente rien.
 * Chaque appel appartient à un domaine ; ce fichier ne fait que les
 * raccorder au bus.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class RikaEvents {

    /**
     * The slow-work period in ticks, shared by the player tick and the living tick. It is tested
     * against each entity's own tick count, so entities do not all run their slow work on the same
     * game tick.
     */
    private static final int INTERVAL = 20;

    private RikaEvents() {
    }

    /**
     * A domain can end by removal or by running out. Both paths lead to
     * `DomainCopy.onDomainEnded`, which therefore must cope with being called from either one.
     */
    @SubscribeEvent public static void onDomainRemoved(MobEffectEvent.Remove event) {
        if (event.getEffect() == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
            DomainCopy.onDomainEnded(event.getEntity());
    }

    @SubscribeEvent public static void onDomainExpired(MobEffectEvent.Expired event) {
        // The Expired event can carry a null effect instance, so it is checked before the effect
        // is compared.
        if (event.getEffectInstance() != null
                && event.getEffectInstance().m_19544_()
                        == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) {
            DomainCopy.onDomainEnded(event.getEntity());
        }
    }

    @SubscribeEvent public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // When the pickup succeeds, the interaction is canceled and reported as SUCCESS, which
        // stops the normal entity interaction.
        if (event.getEntity() instanceof ServerPlayer player
                && DomainSwords.pickUp(player, event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Clic droit de la main principale sur Rika : le stockage. */
    @SubscribeEvent public static void onInteractRika(PlayerInteractEvent.EntityInteract event) {
        // `EntityInteract` fires once for each hand, so the main-hand test opens the storage only
        // once per click. Events already canceled by another listener, such as a sword pickup, are
        // left alone.
        if (!event.isCanceled()
                && event.getHand() == InteractionHand.MAIN_HAND
                && event.getEntity() instanceof ServerPlayer player
                && RikaStorage.interact(player, event.getTarget())) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Rika partielle : les coups sont ajustés par PartialRika. */
    @SubscribeEvent public static void onPartialRikaBlow(LivingHurtEvent event) {
        // On the server, the blow's amount is replaced by whatever `PartialRika.dealt` returns for
        // the source's entity and the incoming amount.
        if (!event.getEntity().m_9236_().m_5776_())
            event.setAmount(PartialRika.dealt(event.getSource().m_7639_(), event.getAmount()));
    }

    /** Rika frappée pendant que son stockage est ouvert. */
    @SubscribeEvent public static void onHurt(LivingHurtEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()
                && Rika.isRika(event.getEntity())
                && RikaStorage.isOpen(event.getEntity()))
            RikaStorage.struck(event.getEntity());
    }

    @SubscribeEvent public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            RikaStorage.forget(player);
        }
    }

    @SubscribeEvent public static void onJoin(EntityJoinLevelEvent event) {
        // Client levels, non-Rika entities and levels with the RIKA feature off are skipped before
        // `RikaTime` or `PartialRika` hear of the arrival.
        if (event.getLevel().m_5776_()
                || !(event.getEntity() instanceof LivingEntity rika)
                || !Rika.isRika(rika)
                || !Jjkf3Features.RIKA.isEnabled(event.getLevel())) {
            return;
        }
        RikaTime.arrive(rika);
        PartialRika.arrive(rika);
    }

    @SubscribeEvent public static void onLeave(EntityLeaveLevelEvent event) {
        // Only the client side drops partial state here, keyed by numeric entity id. The server
        // side is left as it is.
        if (event.getLevel().m_5776_()) {
            PartialRika.forgetOnClient(event.getEntity().m_19879_());
        }
    }

    /** Un client qui commence à suivre Rika reçoit son état partiel. */
    @SubscribeEvent public static void onStartTracking(
            net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer
                && Rika.isRika(event.getTarget())) {
            // A player who starts tracking Rika gets her partial state right away, without waiting
            // for the next change.
            PartialRika.syncTo(viewer, event.getTarget());
        }
    }

    /** Toutes les 20 ticks, pour chaque joueur. */
    @SubscribeEvent public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // This runs once per tick, in the END phase, on the server, and only when the player's
        // tick count is a multiple of `INTERVAL`.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer yuta
                && yuta.f_19797_ % INTERVAL == 0
                && Jjkf3Features.RIKA.isEnabled(yuta.m_9236_())) {
            Rika.silenceLoudspeaker(yuta);
        }
    }

    @SubscribeEvent public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()
                || !Rika.isRika(entity)
                || !Jjkf3Features.RIKA.isEnabled(entity.m_9236_())) {
            return;
        }
        PartialRika.tick(entity);
        Rika.shareCursedEnergy(entity);
        RikaBeam.tick(entity);
        Rika.hunt(entity);
        RikaStorage.tick(entity);
        RikaArmoury.tick(entity);
        // Le reste, plus lent : toutes les 20 ticks.
        if (entity.f_19797_ % INTERVAL == 0) {
            Rika.tick(entity);
            RikaArmoury.think(entity);
        }
    }
}
