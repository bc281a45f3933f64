/*
 * Hands Forge events over to the Itadori NPC and calm-Sukuna logic. Spawns on the server are
 * counted through ItadoriNpc. Clicks with a Sukuna finger feed an Itadori NPC or a SukunaEntity.
 * Lethal deaths may be cancelled by ItadoriNpc, and target changes and hits go to CalmSukuna. Only
 * the feeding and death hooks check the REALISTIC_SUKUNA feature for the event's level.
 */
package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Forge event hooks for Itadori NPCs, finger feeding and the calm Sukuna behaviour. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class ItadoriNpcEvents {

    private ItadoriNpcEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_()) {
            ItadoriNpc.count(event.getEntity());
        }
    }

    /** Feeding a Sukuna finger to an Itadori NPC; on the client the interaction is only claimed while he sleeps. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof LivingEntity itadori)
                || !event.getItemStack().m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get())
                || ItadoriNpc.Arc.of(itadori).isEmpty()
                || !Jjkf3Features.REALISTIC_SUKUNA.isEnabled(event.getLevel())) {
            return;
        }
        // Only the server feeds. When canBeFed refuses, returning without cancelling lets the
        // click fall through to other handlers and vanilla behaviour.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!ItadoriNpc.canBeFed(itadori)) {
                return;
            }
            player.m_21011_(event.getHand(), true);
            ItadoriNpc.feed(player, itadori, event.getItemStack());
        } else if (!itadori.m_217003_(Pose.SLEEPING)) {
            // Reached only off the server. The client claims the click only while the NPC is in
            // the sleeping pose, so clicks on an awake NPC keep their default client behaviour.
            return;
        }
        // Cancelling with SUCCESS marks the click as handled, so vanilla entity interaction does
        // not also run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** Feeding a Sukuna finger directly to a Sukuna entity. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFeedSukuna(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof SukunaEntity sukuna)
                || !event.getItemStack().m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get())
                || !Jjkf3Features.REALISTIC_SUKUNA.isEnabled(event.getLevel())) {
            return;
        }
        // Unlike onInteract, the client claims every finger click on a SukunaEntity without
        // further checks. Only the server asks canFeedSukuna, and on refusal it leaves its own
        // event uncancelled.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!ItadoriNpc.canFeedSukuna(sukuna)) {
                return;
            }
            player.m_21011_(event.getHand(), true);
            ItadoriNpc.feedSukuna(player, sukuna, event.getItemStack());
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * LOW priority runs this after higher-priority handlers, and Forge skips it if one of them has
     * already cancelled the death. A true result from ItadoriNpc.onDeath cancels the death,
     * keeping the entity alive.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!dead.m_9236_().m_5776_()
                && Jjkf3Features.REALISTIC_SUKUNA.isEnabled(dead.m_9236_())
                && ItadoriNpc.onDeath(dead)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTargetChanged(LivingChangeTargetEvent event) {
        // A null new target means the mob is dropping its target, which is never blocked. There is
        // no side check here.
        if (event.getNewTarget() != null && CalmSukuna.spares(event.getEntity(), event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        // Only server-side hits reach CalmSukuna, along with the damage source. This handler never
        // cancels the event.
        if (!event.getEntity().m_9236_().m_5776_()) {
            CalmSukuna.provoke(event.getEntity(), event.getSource());
        }
    }
}
