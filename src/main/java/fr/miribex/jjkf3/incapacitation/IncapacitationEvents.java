/*
 * Enforces incapacitation through Forge event cancellation. A player whose reason seemsDead cannot
 * be hurt, except by sources carrying tag f_268738_, and cannot be picked as a new target. Any
 * incapacitated player, whatever the reason, is blocked from attacking, using items, clicking or
 * breaking blocks, and interacting with entities. Login and start-tracking events call resume and
 * showTo, so a player who appears while incapacitated is also shown lying.
 */
package fr.miribex.jjkf3.incapacitation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class IncapacitationEvents {
    private IncapacitationEvents() {
    }

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        // Sources carrying tag f_268738_ still get through, so the check does not protect a
        // seemingly dead player from every kind of damage.
        if (event.getEntity() instanceof Player player && Incapacitation.seemsDead(player)
                && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTargetChanged(LivingChangeTargetEvent event) {
        // Only seemsDead reasons block targeting; an UNCONSCIOUS player can still be chosen as a
        // target.
        if (event.getNewTarget() instanceof Player player && Incapacitation.seemsDead(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // This action check and the ones below use isIncapacitated, so they cover every reason,
        // not just seemsDead ones.
        cancelIfIncapacitated(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        cancelIfIncapacitated(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelIfIncapacitated(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onHitBlock(PlayerInteractEvent.LeftClickBlock event) {
        cancelIfIncapacitated(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        cancelIfIncapacitated(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onInteractEntityAt(PlayerInteractEvent.EntityInteractSpecific event) {
        cancelIfIncapacitated(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        cancelIfIncapacitated(event.getPlayer(), event);
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // resume does nothing unless the stored tag is present.
            Incapacitation.resume(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // getTarget is the player coming into view and getEntity is the viewer, so the pose packet
        // goes only to the viewer.
        if (event.getTarget() instanceof ServerPlayer player
                && event.getEntity() instanceof ServerPlayer viewer) {
            Incapacitation.showTo(player, viewer);
        }
    }

    /**
     * Both the interaction events and the block break event can be cancelled, which is why they
     * share this helper.
     */
    private static void cancelIfIncapacitated(Player player, Event event) {
        if (Incapacitation.isIncapacitated(player)) {
            event.setCanceled(true);
        }
    }
}
