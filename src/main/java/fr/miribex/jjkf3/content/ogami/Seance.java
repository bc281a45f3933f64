package fr.miribex.jjkf3.content.ogami;

import fr.miribex.jjkf3.appearance.Appearance;
import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.repertoire.BorrowedTechnique;
import fr.miribex.jjkf3.sukuna.Takeover;

import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Seance: taking on the body of the dead.
 *
 * <p>A player transforms into the sampled body and borrows its technique, paying
 * {@link #DRAIN_PER_SECOND} Cursed Energy per second; a physically-gifted body is instead
 * lent for {@link #TOJI_TICKS} ticks together with the physical-gifted effect. A mob is
 * replaced by the sampled body for {@link #VESSEL_TICKS} ticks, after which the original
 * mob returns; a physically-gifted body replaces it with Toji.</p>
 */
public final class Seance {

    private static final String KEY = "jjkf3:seance";
    /** Return state of a possessed mob — see {@link #possess}. */
    private static final String VESSEL = "jjkf3:seance_vessel";
    private static final String ORIGINAL = "Original";
    private static final String UNTIL = "Until";
    private static final int TICKS_PER_SECOND = 20;
    /** Cursed Energy bled per second for as long as an open-ended seance lasts. */
    static final double DRAIN_PER_SECOND = 10;
    /** A lent Toji lasts this long. */
    static final int TOJI_TICKS = 2400;
    /** Amplifier of the physical-gifted effect granted with a lent Toji. */
    private static final int TOJI_GIFT = 4;
    /** A possessed mob keeps the sampled body for this long, then the original comes back. */
    static final int VESSEL_TICKS = 2400;

    private Seance() {}

    /**
     * Has the eater take on the sampled body: players transform (or borrow Toji for a
     * physically-gifted body), mobs are possessed. Returns whether anything happened.
     */
    public static boolean consume(LivingEntity eater, DeadBody body) {
        // Only runs server-side; on a client level nothing happens and false is returned.
        if (!(eater.m_9236_() instanceof ServerLevel level)) return false;
        boolean took;
        if (eater instanceof ServerPlayer player) {
            // Physically-gifted bodies take the timed path; every other body gives an open-ended
            // transformation paid for in Cursed Energy.
            took = body.isPhysicallyGifted() ? lendToji(player, body) : transform(player, body);
        } else if (eater instanceof Mob mob) {
            took = possess(level, mob, body);
        } else {
            took = false;
        }
        if (took) {
            level.m_8767_(ParticleTypes.f_123746_, eater.m_20185_(), eater.m_20186_() + 1, eater.m_20189_(), 30, 0.4, 0.8, 0.4, 0.05);
            level.m_5594_(null, eater.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.6f);
        }
        return took;
    }

    /**
     * Spawns Fushiguro Toji's bug at the given point and facing, with white eyes
     * ({@link TojiDescent#whitenEyes}). Empty if the spawn failed.
     */
    static Optional<Mob> spawnToji(ServerLevel level, double x, double y, double z, float yRot) {
        // May return null when spawning fails; callers receive that as an empty Optional.
        Mob toji = JujutsucraftModEntities.FUSHIGURO_TOJI_BUG.get().m_262451_(
                level, null, null, BlockPos.m_274561_(x, y, z), MobSpawnType.MOB_SUMMONED, false, false);
        if (toji != null) {
            // Positioned again after creation so the exact coordinates and yaw are used rather
            // than the block-centred spawn position.
            toji.m_7678_(x, y, z, yRot, 0.0F);
            TojiDescent.whitenEyes(toji);
            level.m_7967_(toji);
        }
        return Optional.ofNullable(toji);
    }

    /**
     * Replaces a mob with the sampled body (or with Toji for a physically-gifted body). The
     * replaced mob is saved so it can come back when {@link #VESSEL_TICKS} have passed.
     */
    private static boolean possess(ServerLevel level, Mob vessel, DeadBody body) {
        if (body.isPhysicallyGifted()) {
            spawnToji(level, vessel.m_20185_(), vessel.m_20186_(), vessel.m_20189_(), vessel.m_146908_());
            // The Toji path keeps no vessel state, so the replaced mob never comes back.
            vessel.m_146870_();
            return true;
        } else {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(body.type());
            // Player type is excluded because a player entity cannot be created this way; an
            // unknown type id also gives null and the possession fails without touching the
            // vessel.
            Entity created = type != null && type != EntityType.f_20532_ ? type.m_20615_(level) : null;
            if (!(created instanceof Mob dead)) return false;
            CompoundTag look = dead.m_20240_(new CompoundTag());
            // Merged over the fresh mob's full save data, so only the tags stored in the
            // appearance are overridden.
            look.m_128391_(body.appearance()); // the sampled body's appearance
            dead.m_20258_(look);
            dead.m_7678_(vessel.m_20185_(), vessel.m_20186_(), vessel.m_20189_(), vessel.m_146908_(), vessel.m_146909_());
            // Health carries over as a fraction, capped at 1: a vessel at 10 of 20 gives a body
            // with max 40 a health of 20.
            dead.m_21153_(dead.m_21233_() * Math.min(vessel.m_21223_() / vessel.m_21233_(), 1));
            // The replaced mob is kept whole so it can be restored by tickVessel.
            CompoundTag original = new CompoundTag();
            // Saved before discard so the full entity, including its id, can be rebuilt later.
            vessel.m_20223_(original);
            CompoundTag state = new CompoundTag();
            state.m_128365_(ORIGINAL, original);
            // An absolute game time, so the wait continues across unloads: possessed at time 1000,
            // the original returns at 3400.
            state.m_128356_(UNTIL, level.m_46467_() + Seance.VESSEL_TICKS);
            dead.getPersistentData().m_128365_(VESSEL, state);
            dead.m_21530_(); // must not despawn before the original returns
            vessel.m_146870_();
            level.m_7967_(dead);
            return true;
        }
    }

    /**
     * Run by a possessed mob: once its time is up, the saved original comes back at the
     * possessed body's position with the same share of health, and the possessed body leaves.
     */
    static void tickVessel(Mob dead) {
        CompoundTag state = dead.getPersistentData().m_128469_(VESSEL);
        // An empty tag means this mob is not a vessel; every other mob leaves at once.
        if (state.m_128456_()) return;
        if (!(dead.m_9236_() instanceof ServerLevel level)
                || level.m_46467_() < state.m_128454_(UNTIL)) return;
        // If the saved data cannot be loaded, the possessed body still leaves and the original is
        // lost.
        Entity original = EntityType.m_20645_(state.m_128469_(ORIGINAL), level, entity -> {
            entity.m_7678_(dead.m_20185_(), dead.m_20186_(), dead.m_20189_(), dead.m_146908_(), dead.m_146909_());
            return entity;
        });
        if (original instanceof LivingEntity living) {
            // Same health-share rule as possess, but the other way round.
            living.m_21153_(living.m_21233_() * Math.min(dead.m_21223_() / dead.m_21233_(), 1));
            level.m_7967_(original);
        }
        level.m_8767_(ParticleTypes.f_123746_, dead.m_20185_(), dead.m_20186_() + 1, dead.m_20189_(),
                20, 0.4, 0.8, 0.4, 0.05);
        dead.m_146870_();
    }

    /** Is this entity a mob possessed through a seance? */
    public static boolean isVessel(Entity entity) {
        return entity.getPersistentData().m_128441_(VESSEL);
    }

    /**
     * Transforms a player into the sampled body, replacing any previous seance and borrowing
     * the body's technique if it has one.
     */
    static boolean transform(ServerPlayer player, DeadBody body) {
        // Ending first gives back a technique borrowed by an earlier seance before the new one is
        // borrowed.
        end(player); // a new seance replaces the old one
        player.getPersistentData().m_128365_(KEY, body.save());
        // A technique id of 0 or below means the body has nothing to lend.
        if (body.technique() > 0) {
            BorrowedTechnique.use(player, body.technique(), BorrowedTechnique.Reason.SEANCE);
        }
        Appearance.refresh(player);
        player.m_5661_(Component.m_237110_("message.jjkf3.seance.transformed", body.name()), true);
        return true;
    }

    /**
     * The physically-gifted case: the player transforms for {@link #TOJI_TICKS} ticks and
     * receives the physical-gifted effect for as long.
     */
    private static boolean lendToji(ServerPlayer player, DeadBody body) {
        transform(player, body);
        // Must follow transform, which writes a fresh KEY tag; writing UNTIL before it would be
        // lost.
        player.getPersistentData().m_128469_(KEY).m_128356_(UNTIL,
                player.m_284548_().m_46467_() + TOJI_TICKS);
        player.m_7292_(new MobEffectInstance(
                JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get(), TOJI_TICKS, TOJI_GIFT, false, false));
        return true;
    }

    /** Whether the player is currently seancing another's body. */
    public static boolean isTransformed(Player player) {
        return player.getPersistentData().m_128441_(KEY);
    }

    /** The looks of the body being seanced. */
    public static Optional<KenjakuBodies.Body> body(Player player) {
        return DeadBody.load(player.getPersistentData().m_128469_(KEY)).map(DeadBody::look);
    }

    /** Ends the seance: the state and any borrowed technique go, and the look is restored. */
    public static void end(ServerPlayer player) {
        if (!isTransformed(player)) return;
        // Removed before giving back and refreshing, so isTransformed and body already report the
        // player's own form.
        player.getPersistentData().m_128473_(KEY);
        // A borrowed technique does not outlive the seance.
        if (BorrowedTechnique.isBorrowing(player)) BorrowedTechnique.giveBack(player);
        Appearance.refresh(player);
        player.m_5661_(Component.m_237115_("message.jjkf3.seance.ended"), true);
    }

    /**
     * Once a second: ends a timed seance when its time is up, or drains the Cursed Energy of an
     * open-ended one, ending it when the caster can no longer pay.
     */
    static void tick(ServerPlayer player) {
        // Runs only on every twentieth tick of the player's age, so drain and expiry are checked
        // once a second.
        if (!isTransformed(player) || player.f_19797_ % TICKS_PER_SECOND != 0) return;
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        if (state.m_128441_(UNTIL)) {
            // An expiry can be noticed up to a second late because of the once-a-second check
            // above.
            if (player.m_284548_().m_46467_() >= state.m_128454_(UNTIL)) {
                end(player);
                player.m_21195_(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get());
                Takeover.startSeance(player, 0);
            }
            return;
        }
        // Creative players are never drained.
        if (player.m_7500_()) return;
        JjcPlayer.of(player).ifPresent(jjc -> {
            // The seance ends once the energy left is below one second's drain; e.g. with 9 left
            // it ends rather than draining to a negative value.
            if (jjc.cursedEnergy() < DRAIN_PER_SECOND) end(player);
            else jjc.changeCursedEnergy(-DRAIN_PER_SECOND);
        });
    }
}
