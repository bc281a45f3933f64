package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.LimbSettings;
import fr.miribex.jjkf3.incapacitation.NonLethal;
import fr.miribex.jjkf3.jjc.JjcEntity;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Entry point of the limb system: everything else calls in here.
 *
 * <p>An entity has limbs if it is a {@link Player} or its type is tagged {@link #WITH_LIMBS}. The
 * server-side mechanics (damage routing, ticking, consequences) additionally require the {@code limbs}
 * feature to be enabled in the entity's level (see {@link #apply}).
 */
public final class Limbs {
    /** Entity types besides players whose limbs are tracked - see {@link #hasLimbs}. */
    public static final TagKey<EntityType<?>> WITH_LIMBS =
            TagKey.m_203882_(Registries.f_256939_, Jjkf3.id("with_limbs"));

    private Limbs() {}

    /**
     * @return whether the limb mechanics operate on {@code entity}: it has limbs at all
     * ({@link #hasLimbs}) <em>and</em> the {@code limbs} feature is on in its level (see
     * {@link Jjkf3Features#LIMBS}).
     */
    public static boolean apply(LivingEntity entity) {
        return Jjkf3Features.LIMBS.isEnabled(entity.m_9236_()) && hasLimbs(entity);
    }

    /** @return whether {@code entity} is a {@link Player} or its type is tagged {@link #WITH_LIMBS}. */
    public static boolean hasLimbs(LivingEntity entity) {
        return entity instanceof Player || entity.m_6095_().m_204039_(WITH_LIMBS);
    }

    /**
     * Called when {@code target} took {@code amount} damage from {@code source}. Hits of at most
     * {@link #PROBE_DAMAGE}, hits without an attacker and self-inflicted hits are ignored. A random zone is
     * drawn; a gentle hit (see {@link NonLethal#isGentle}) only {@linkplain #bruise bruises} it, any other
     * hit {@linkplain #injure injures} it.
     */
    public static void onDamaged(LivingEntity target, DamageSource source, float amount) {
        // The attacker is checked before apply() so hits with no attacker, or self-inflicted ones,
        // never reach the limb code at all.
        if (amount <= PROBE_DAMAGE || source.m_7639_() == null || source.m_7639_() == target || !apply(target)) {
            return;
        }
        LimbSettings settings = Jjkf3Config.limbs();
        // Hit is built before the zone is drawn, and only its cutting flag is used, on the injury
        // path.
        Hit hit = Hit.of(target, source, Strike.current(), settings);
        BodyZone zone = ZoneLocator.locate(settings, target.m_217043_());
        if (NonLethal.isGentle(target, source)) {
            // The fraction is the damage relative to the zone's capacity times max health, e.g. 4
            // damage on a zone of capacity 0.5 and 20 max health bruises it by 0.4.
            bruise(target, zone, (float) (amount / (settings.capacity(zone) * target.m_21233_())));
            return;
        }
        injure(target, zone, hit.cutting(), amount);
    }

    /**
     * @return whether {@code entity} is spared any limb harm, which is the case for a comedian.
     */
    public static boolean isSpared(LivingEntity entity) {
        return JjcEntity.of(entity).isComedian();
    }

    /** Hits of at most this much damage leave the limbs alone. */
    private static final float PROBE_DAMAGE = 0.1F;

    /** Floor passed on to {@link LimbState#bruise} by {@link #bruise(LivingEntity, BodyZone, float)}. */
    private static final float BRUISE_FLOOR = 0.1F;

    /** Injures {@code zone} without routing a damage event; a zone already lost passes the hit on to the body. */
    public static void injure(LivingEntity entity, BodyZone zone, boolean attackerCutting, float amount) {
        if (isSpared(entity)) {
            return;
        }
        LimbSettings settings = Jjkf3Config.limbs();
        LimbState state = LimbState.of(entity);
        // A hit on a zone already lost carries on into the body, so missing limbs still pass
        // damage through.
        BodyZone struck = state.isLost(zone) ? BodyZone.BODY : zone;
        // Strength grows with both toughness and max health, so the same hit wounds a large or
        // armored entity less.
        double strength = Toughness.of(entity) * entity.m_21233_();
        // A clean cut severs the zone in one blow, whatever its wear: the attacker must cut, the
        // zone must fall off, and the damage must reach cleanCut times strength.
        boolean clean = attackerCutting && struck.fallsOff() && amount >= settings.cleanCut(struck) * strength;
        // Example: 10 damage, cutting wear 1.5, capacity 0.5 and strength 20 give a wounding of 10
        // * 1.5 / 10 = 1.5.
        float wounding = (float) (amount * (attackerCutting ? settings.cuttingWear() : settings.bluntWear())
                / (settings.capacity(struck) * strength));
        boolean lost = state.wound(struck, wounding) || clean;
        // A zone marked lost that cannot be lost keeps only its wound and is saved like any other
        // hit.
        if (lost && struck.canBeLost()) {
            state.lose(struck);
            // State is saved before onLost so that the handlers read the zone as already lost.
            state.save(entity);
            LimbLoss.onLost(entity, struck, attackerCutting);
        } else {
            state.save(entity);
        }
        LimbSync.markDirty(entity);
    }

    /** Ticks one entity's limb state: bleeding, consequences, recovery, NPC regrowth, then sync. */
    public static void tick(LivingEntity entity) {
        // Entities with no stored limb state are never ticked, so tick itself never creates state.
        if (!LimbState.exists(entity) || !entity.m_6084_()) {
            return;
        }
        LimbState state = LimbState.of(entity);
        // The fingerprint before the sub-ticks shows whether any of them changed something that
        // needs syncing.
        int before = state.fingerprint();
        Bleeding.tick(entity, state);
        LimbConsequences.tick(entity, state);
        LimbRecovery.tick(entity, state);
        NpcRegrowth.tick(entity, state);
        state.save(entity);

        // An injured body changes slowly - it only flushes every few ticks.
        if (state.fingerprint() != before) {
            LimbSync.markDirty(entity);
        }
        // An intact body flushes every tick; an injured one flushes only on ticks that are a
        // multiple of 5.
        if (state.isIntact() || entity.f_19797_ % LimbSync.FLUSH_INTERVAL == 0) {
            LimbSync.flush(entity);
        }
    }

    /**
     * Severs {@code zone} outright. A zone that is already lost or cannot be lost, or a spared entity, is
     * left alone.
     */
    public static void sever(LivingEntity entity, BodyZone zone) {
        // State is read before the guards, so even a no-op sever reads the entity's state.
        LimbState state = LimbState.of(entity);
        if (!zone.canBeLost() || state.isLost(zone) || isSpared(entity)) {
            return;
        }
        state.lose(zone);
        state.save(entity);
        LimbLoss.onLost(entity, zone, true);
        LimbSync.markDirty(entity);
    }

    /**
     * Bruises {@code zone} by {@code fraction} - see {@link LimbState#bruise} for what that does.
     */
    public static void bruise(LivingEntity entity, BodyZone zone, float fraction) {
        if (isSpared(entity)) {
            return;
        }
        LimbState state = LimbState.of(entity);
        state.bruise(zone, fraction, BRUISE_FLOOR);
        state.save(entity);
        LimbSync.markDirty(entity);
    }

    /**
     * Copies the limb state of one entity onto another.
     * @param from the entity whose limb state is copied
     * @param to the entity that receives it
     */
    public static void transfer(LivingEntity from, LivingEntity to) {
        LimbState state = LimbState.of(from);
        // The source's state object is saved onto the target and is not changed, so both entities
        // end up with the same limb state.
        state.save(to);
        LimbConsequences.update(to, state);
        LimbSync.sendNow(to);
    }

    /**
     * Replaces the limb state of {@code entity} with an intact body that has lost every zone set in
     * {@code lostMask} (bit {@code 1 << ordinal}) that can be lost, all of them cauterized.
     */
    public static void adopt(LivingEntity entity, int lostMask) {
        LimbState state = LimbState.intact();
        for (BodyZone zone : BodyZone.values()) {
            // Bits for zones that cannot be lost are ignored, e.g. mask 0b101 loses only ordinals
            // 0 and 2, and only if they can be lost.
            if ((lostMask & (1 << zone.ordinal())) != 0 && zone.canBeLost()) {
                state.lose(zone);
            }
        }
        // Everything lost here is cauterized, so the adopted losses start out not bleeding.
        state.cauterize();
        state.save(entity);
        LimbConsequences.update(entity, state);
        LimbSync.sendNow(entity);
    }

    /** Regrows one lost zone instantly. */
    public static void regrow(LivingEntity entity, BodyZone zone) {
        LimbState state = LimbState.of(entity);
        if (state.isLost(zone)) {
            state.regrow(zone);
            state.save(entity);
            LimbConsequences.update(entity, state);
            LimbSync.sendNow(entity);
        }
    }

    /** Restores every zone instantly. */
    public static void restore(LivingEntity entity) {
        LimbState state = LimbState.of(entity);
        if (!state.isIntact()) {
            state.restoreAll();
            state.save(entity);
            LimbConsequences.update(entity, state);
            LimbSync.sendNow(entity);
        }
    }

    /**
     * Restores the whole body of a respawning player.
     */
    public static void onRespawn(ServerPlayer player) {
        LimbState state = LimbState.of(player);
        // Unlike restore(), this saves and syncs even when the body is already intact.
        state.restoreAll();
        state.save(player);
        LimbConsequences.update(player, state);
        LimbSync.sendNow(player);
    }

    /**
     * Scales Reverse Cursed Technique fatigue by the configured regrowth factor while one of the entity's
     * zones is regrowing.
     *
     * @return {@code fatigue} unchanged for an entity that is not regrowing anything
     */
    public static int rctFatigue(Entity entity, int fatigue) {
        if (entity instanceof LivingEntity living
                && LimbState.exists(living) && LimbState.of(living).regrowingZone().isPresent()) {
            // Rounded to the nearest int, e.g. fatigue 7 with factor 0.5 gives 4.
            return (int) Math.round(fatigue * Jjkf3Config.limbs().regrowthFatigue());
        }
        return fatigue;
    }

    /** @return the limb state of {@code entity}, empty if it has no limbs. */
    public static Optional<LimbState> state(LivingEntity entity) {
        // Reading state here is gated only by hasLimbs, not by the limbs feature.
        return hasLimbs(entity) ? Optional.of(LimbState.of(entity)) : Optional.empty();
    }
}
