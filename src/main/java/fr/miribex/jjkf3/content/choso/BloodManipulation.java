package fr.miribex.jjkf3.content.choso;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.remains.Remains;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Vector3f;

/**
 * Blood manipulation.
 *
 * <p>It is two things. First, a rule: anyone who can manipulate blood pays half the usual
 * reverse cursed technique fatigue.
 *
 * <p>Second, a single move ({@link BloodSutureMove}): blood is drawn from a severed limb of the
 * caster back to the caster, and the limb is knitted back on.
 *
 * <p>Feature: {@link Jjkf3Features#BLOOD_MANIPULATION}.
 */
public final class BloodManipulation {

    /** Entity types that can manipulate blood. */
    public static final TagKey<EntityType<?>> MANIPULATORS =
            TagKey.m_203882_(Registries.f_256939_, Jjkf3.id("blood_manipulators"));

    /** The innate technique the rule is keyed to. */
    private static final int CHOSO = 10;

    /** What manipulating blood multiplies the fatigue by. */
    private static final double RCT_FATIGUE_FACTOR = 0.5;

    /** How far the suture reaches for a limb. */
    private static final double REACH = 16.0;

    /** Deep crimson, opaque enough to read as blood rather than dust. */
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.55F, 0.02F, 0.04F), 1.2F);

    private BloodManipulation() {
    }

    /** Whether this entity can manipulate blood. */
    public static boolean isManipulator(LivingEntity caster) {
        if (caster instanceof Player player) {
            // A player qualifies by first or second technique; a player without state never does,
            // and the entity tag is not consulted for players.
            return JjcPlayer.of(player)
                    .filter(state -> state.innateTechnique() == CHOSO
                            || state.secondTechnique() == CHOSO)
                    .isPresent();
        }
        // Non-players are judged only by the blood_manipulators entity type tag.
        return caster.m_6095_().m_204039_(MANIPULATORS);
    }

    /**
     * Reverse cursed technique fatigue for {@code caster}: halved for a blood manipulator while the
     * feature is enabled, otherwise unchanged.
     */
    public static int rctFatigue(Entity caster, int jjcFatigue) {
        boolean cheaper = caster instanceof LivingEntity living
                && Jjkf3Features.BLOOD_MANIPULATION.isEnabled(living.m_9236_())
                && isManipulator(living);
        // Rounds half to the nearest whole: a fatigue of 7 becomes 4, 1 becomes 1, and 0 stays 0.
        return cheaper ? (int) Math.round(jjcFatigue * RCT_FATIGUE_FACTOR) : jjcFatigue;
    }

    /**
     * The nearest remains within reach that belong to {@code caster}, are of a part that can be
     * sewn back on, and whose part the caster has actually lost.
     */
    static Optional<Remains> nearestOwnLimb(LivingEntity caster) {
        // All three conditions must hold; the lost-part check uses orElseThrow only after the
        // previous filter has proved the part is present.
        return caster.m_9236_().m_6443_(Remains.class, caster.m_20191_().m_82400_(REACH),
                        remains -> remains.owner().filter(caster.m_20148_()::equals).isPresent()
                                && remains.part().filter(BloodManipulation::canBeSewn).isPresent()
                                && Limbs.state(caster).filter(limbs -> limbs.isLost(remains.part().orElseThrow()))
                                        .isPresent())
                .stream()
                .min(Comparator.comparingDouble(caster::m_20280_));
    }

    /** Whether this part can be sewn back on: it must be able to fall off, and not be the head. */
    private static boolean canBeSewn(BodyZone zone) {
        // The head is excluded even though it can fall off.
        return zone.fallsOff() && zone != BodyZone.HEAD;
    }

    /**
     * Restores the nearest lost limb to {@code caster} and consumes its remains.
     *
     * @return whether there was a limb to restore
     */
    static boolean suture(LivingEntity caster) {
        Optional<Remains> found = nearestOwnLimb(caster);
        if (found.isEmpty()) {
            if (caster instanceof Player player) {
                player.m_5661_(
                        Component.m_237115_("message.jjkf3.blood.no_limb"), true);
            }
            return false;
        }
        Remains limb = found.get();
        BodyZone zone = limb.part().orElseThrow();

        // A line of blood from the limb to the caster, dense enough to read as one thread.
        if (caster.m_9236_() instanceof ServerLevel level) {
            // Three particle points per block, never fewer than 12: a limb 10 blocks away gives 30
            // segments and 31 points, since both ends are included.
            int segments = Math.max(12, (int) Math.ceil(limb.m_20270_(caster) * 3));
            for (int step = 0; step <= segments; step++) {
                double along = step / (double) segments;
                level.m_8767_(BLOOD,
                        limb.m_20185_() + (caster.m_20185_() - limb.m_20185_()) * along,
                        limb.m_20186_() + 0.2D + (caster.m_20186_() + 1.0D - limb.m_20186_()) * along,
                        limb.m_20189_() + (caster.m_20189_() - limb.m_20189_()) * along,
                        3, 0.05D, 0.05D, 0.05D, 0.0D);
            }
            level.m_5594_(null, caster.m_20183_(),
                    SoundEvents.f_11968_, SoundSource.PLAYERS, 1.0F, 0.7F);
        }

        // The limb is regrown before its remains are removed; if the caster has no limb state this
        // still discards the remains.
        Limbs.regrow(caster, zone);
        limb.m_146870_();
        return true;
    }
}
