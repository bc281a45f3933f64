package fr.miribex.jjkf3.content.clone;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps clones tied to their master: their deaths, drops, targets, leash and logout. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class CloneEvents {

    /** How often, in ticks, a clone's link to its master is checked. */
    private static final int CHECK_INTERVAL = 20;

    /** A clone further than this from its master is removed. */
    private static final double LEASH = 64.0D;

    private CloneEvents() {
    }

    /**
     * A dying clone is handed to {@link Clones#fallen}; a stand-in is left alone. Anything else may
     * take refuge instead of dying, unless the damage bypasses invulnerability.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Only the server resolves deaths; client copies are ignored.
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        Optional<UUID> owner = Clones.ownerOf(entity);
        if (entity instanceof PlayerClone body && body.isStandIn()) {
            return;
        }
        if (owner.isPresent()) {
            Clones.fallen(entity, owner.get(), (ServerLevel) entity.m_9236_());
            return;
        }
        // Damage tagged as bypassing invulnerability always kills; otherwise a successful refuge
        // cancels the death.
        if (!event.getSource().m_269533_(DamageTypeTags.f_268738_) && Clones.takeRefuge(entity)) {
            event.setCanceled(true);
        }
    }

    /** A clone drops nothing. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (Clones.isClone(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Points the clones of both the attacker and the wounded at each other. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity wounded = event.getEntity();
        // Damage with no living source, or self-inflicted damage, leaves clones untouched.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == wounded) {
            return;
        }
        // Both directions are set, so each side's clones turn on the other.
        Clones.focus(wounded, attacker);
        Clones.focus(attacker, wounded);
    }

    /**
     * Periodically removes a clone whose master is gone, dead, out of reach or without the
     * technique, and otherwise has it take up the master's target if it has none.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Runs once every 20 ticks per entity, keyed to its own tick count, so checks are spread
        // across entities.
        if (entity.m_9236_().m_5776_() || entity.f_19797_ % CHECK_INTERVAL != 0 || !Clones.isClone(entity)) {
            return;
        }
        if (entity instanceof PlayerClone body && body.isStandIn()) {
            return;
        }
        Optional<LivingEntity> owner = Clones.ownerOf(entity).map(id -> {
            // The master may be any living entity, not only a player.
            var server = ((ServerLevel) entity.m_9236_()).m_7654_();
            // The loaded entity is preferred; the player list is consulted only when no living
            // entity with that id is loaded here, and may find a player in another level.
            Entity byId = ((ServerLevel) entity.m_9236_()).m_8791_(id);
            return byId instanceof LivingEntity living ? living : server.m_6846_().m_11259_(id);
        });
        boolean stillOurs = owner.filter(master ->
                master.m_6084_()
                        && master.m_20270_(entity) <= LEASH
                        && hasTechnique(master)).isPresent();
        if (!stillOurs) {
            entity.m_146870_();
            return;
        }
        // Only takes the master's target when the clone has none, so it never abandons a fight of
        // its own.
        if (entity instanceof Mob mob && owner.get() instanceof Mob master
                && master.m_5448_() != null && mob.m_5448_() == null) {
            mob.m_6710_(master.m_5448_());
        }
    }

    /** A player master must have the clone technique as innate; any other master always qualifies. */
    private static boolean hasTechnique(LivingEntity owner) {
        if (owner instanceof Player player) {
            // A player without jujutsu state fails this check, which removes their clones.
            return JjcPlayer.of(player).filter(state -> state.innateTechnique() == CloneTechnique.ID).isPresent();
        }
        return true;
    }

    /** A player who logs out takes their clones along. */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Clones.dispel(event.getEntity());
    }
}
