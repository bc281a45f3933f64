package fr.miribex.jjkf3.limb;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event glue to the limb system.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class LimbEvents {

    private LimbEvents() {
    }

    /** Lets the final damage dealt wound the body. */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        // Damage is applied on the server only; the client's view arrives through the limb packets
        // instead. At lowest priority, the amount seen is the one left after every other listener
        // has changed it.
        if (!event.getEntity().m_9236_().m_5776_()) {
            Limbs.onDamaged(event.getEntity(), event.getSource(), event.getAmount());
        }
    }

    /** Keeps a character with no hand from striking with one. */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onAttack(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        // At highest priority the attack is cancelled before any other listener can act on a blow
        // from a hand that is not there.
        if (Handless.forbidsMelee(event.getSource())) {
            event.setCanceled(true);
        }
    }

    /** Keeps a character with no hand from launching what needs one. */
    @SubscribeEvent
    public static void onEffectApplicable(net.minecraftforge.event.entity.living.MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        // Denying the effect alone would leave the launch half started, so the launch is cancelled
        // as well.
        if (!entity.m_9236_().m_5776_() && Handless.forbids(entity, event.getEffectInstance())) {
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
            Handless.cancelLaunch(entity, event.getEffectInstance());
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Limb state lives on the server; the client ticks nothing of its own.
        if (!entity.m_9236_().m_5776_()) {
            Limbs.tick(entity);
        }
    }

    /** Shrinks the height and eyes of a character whose stance is lowered. */
    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        // Only living entities whose pose the stance reshapes are resized. A null level means the
        // size is being worked out while the entity is still being built.
        if (!(event.getEntity() instanceof LivingEntity entity)
                || entity.m_9236_() == null || !Stance.shapes(event.getPose())) {
            return;
        }
        Stance stance = Stance.of(entity);
        float scale = stance.heightScale();
        // A scale of 1 or more leaves the vanilla size alone; only a lowered stance shrinks it.
        if (scale >= 1.0f) {
            return;
        }
        EntityDimensions size = event.getNewSize();
        float eyes = event.getNewEyeHeight();
        // Width is kept and only height is scaled: a 0.6 by 1.8 box at scale 0.5 becomes 0.6 by
        // 0.9. Passing false to setNewSize keeps the eye height from being recomputed, so it can
        // be scaled on the next line.
        event.setNewSize(EntityDimensions.m_20395_(size.f_20377_, size.f_20378_ * scale), false);
        event.setNewEyeHeight(eyes * scale);
    }

    /** Refreshes the size of a loaded entity that carries injuries. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_()
                && event.getEntity() instanceof LivingEntity entity && LimbState.exists(entity)) {
            // A saved lowered stance only takes effect once the size is recomputed, so the entity
            // is refreshed as it loads.
            entity.m_6210_();
        }
    }

    /** Shows a tracker the injuries of whoever came into view. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof LivingEntity target
                && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer viewer) {
            LimbSync.showTo(target, viewer);
        }
    }

    /** A client forgets the injuries of an entity leaving its level, except its own player's. */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()
                && !(event.getEntity() instanceof Player player && player.m_7578_())) {
            ClientLimbs.forget(event.getEntity().m_19879_());
        }
    }

    /** Lets the limb system handle a respawned player. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            Limbs.onRespawn(player);
        }
    }

    /** Shows a joining character the injuries he carries. */
    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            LimbSync.showTo(player, player);
        }
    }
}
