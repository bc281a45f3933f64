package fr.miribex.jjkf3.content.megumi;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The events that tick Megumi's shadow techniques and keep hidden or travelling bodies out of reach. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class MegumiEvents {

    private MegumiEvents() {}

    /** Ticks shadow travel for non-player entities on the server. */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        // Players are ticked by onPlayerTick, and the client side is skipped, so each entity is
        // ticked once.
        if (event.getEntity() instanceof Player || event.getEntity().m_9236_().m_5776_()) return;
        if (ShadowTravel.isTravelling(event.getEntity())) ShadowTravel.tick(event.getEntity());
    }

    /** Ticks shadow travel, hiding and storage for server players. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the END phase, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer megumi)) return;
        ShadowTravel.tick(megumi);
        ShadowHiding.tick(megumi);
        ShadowStorage.tick(megumi);
    }

    /** Hide in one of her own shikigami by using it, not sneaking, with an empty main hand. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Only the main hand is handled, so one click does not trigger twice.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer megumi)) return;
        // Sneaking, or holding an item, leaves the normal interaction alone.
        if (megumi.m_6144_() || !megumi.m_21205_().m_41619_()) return;
        if (!ShadowHiding.hide(megumi, event.getTarget())) return;

        // Cancelled only when hiding succeeded, so other uses of the entity still work otherwise.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Shadow Storage on the top face of a block: sneaking toggles it, an empty hand draws from it, otherwise the held
     * item is stored.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only clicks on the top face of a block reach Shadow Storage.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer megumi)) return;
        if (event.getFace() != Direction.UP || !ShadowStorage.canUse(megumi)) return;

        // Sneaking toggles. Otherwise an empty hand draws an item, and a held item is stored.
        boolean handled = megumi.m_6144_()
                ? ShadowStorage.toggle(megumi)
                : megumi.m_21205_().m_41619_()
                        ? ShadowStorage.draw(megumi)
                        : ShadowStorage.storeHeld(megumi, InteractionHand.MAIN_HAND);
        if (!handled) return;

        // The arm swing is shown only when storage actually acted.
        megumi.m_21011_(InteractionHand.MAIN_HAND, true);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof ServerPlayer megumi) ShadowStorage.onJump(megumi);
    }

    /** A tossed item may be stored in the shadow instead of dropped. */
    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        if (event.getPlayer() instanceof ServerPlayer megumi && ShadowStorage.storeTossed(megumi, event.getEntity()))
            event.setCanceled(true);
    }

    /** A non-player Megumi's main-hand changes are passed on to Shadow Storage. */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getSlot() != EquipmentSlot.MAINHAND || event.getEntity().m_9236_().m_5776_()) return;
        if (ShadowStorage.isNpcMegumi(event.getEntity()))
            ShadowStorage.npcExchanged(event.getEntity(), event.getFrom(), event.getTo());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Storage state is dropped when she changes dimension.
        if (event.getEntity() instanceof ServerPlayer megumi) ShadowStorage.forget(megumi);
    }

    /** A hidden player may only dismount while {@link ShadowHiding#emerge} is unseating her. */
    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        // Without this check, emerge() could not unseat her, because its own dismount would also
        // be cancelled.
        if (event.isDismounting() && ShadowHiding.isHidden(event.getEntityMounting()) && !ShadowHiding.isLeaving(event.getEntityMounting()))
            event.setCanceled(true);
    }

    /** Hits against a sheltered entity, or by a hidden attacker, are cancelled. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        // The source may have no entity, in which case only the target is checked.
        var attacker = event.getSource().m_7639_();
        // Runs at HIGH priority so the hit is cancelled before normal-priority handlers see it.
        if (sheltered(event.getEntity()) || attacker != null && ShadowHiding.isHidden(attacker))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Mobs cannot choose a hidden player as a new target. Clearing a target (null) is still
        // allowed.
        if (event.getNewTarget() != null && ShadowHiding.isHidden(event.getNewTarget())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // The same cleanup as on logout, so no travel, hiding or storage state outlives the
        // player.
        if (event.getEntity() instanceof ServerPlayer megumi) {
            ShadowTravel.abandon(megumi);
            ShadowHiding.forget(megumi);
            ShadowStorage.forget(megumi);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer megumi) {
            ShadowTravel.abandon(megumi);
            ShadowHiding.forget(megumi);
            ShadowStorage.forget(megumi);
        }
    }

    /** A player who starts tracking a hidden Megumi is told that she is hidden. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only player targets are sent the hidden state. Other entities are ignored.
        if (event.getTarget() instanceof ServerPlayer megumi && event.getEntity() instanceof ServerPlayer viewer)
            ShadowHiding.showTo(megumi, viewer);
    }

    /** Whether {@code entity} cannot be hit: it is travelling through the shadows, or hidden in one. */
    private static boolean sheltered(Entity entity) {
        return ShadowTravel.isTravelling(entity) || ShadowHiding.isHidden(entity);
    }
}
