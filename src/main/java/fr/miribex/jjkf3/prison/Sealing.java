package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.incapacitation.Unconsciousness;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * How fast a sealing progresses, depending on how restrained or weakened the
 * target is.
 */
public final class Sealing {

    /**
     * How close, in blocks, the target must stay for the seal to progress.
     */
    public static final double RANGE = 20.0;

    /** Ticks a full sealing takes at base speed. */
    public static final int DURATION = 1200;

    /** Sealing speed for an immobilised and for a weakened target. */
    private static final double IMMOBILISED = 3.0;
    private static final double WEAKENED = 2.0;

    /** Below this health share the target counts as weakened. */
    private static final float LOW_SHARE = 0.2F;
    /** Below this cursed energy share the target counts as weakened. */
    private static final double LOW_ENERGY_SHARE = 0.1;

    /** Slowness amplifier from which the target counts as immobilised. */
    private static final int HELD_SLOWNESS = 4;

    private Sealing() {
    }

    /**
     * A target is helpless while unconscious.
     */
    public static boolean isHelpless(LivingEntity target) {
        return Unconsciousness.isUnconscious(target);
    }

    /** Progress gained this tick, scaled with how restrained the target is. */
    public static double progressPerTick(LivingEntity target) {
        // The strongest applicable factor wins and factors do not stack. An immobilised and
        // weakened target gets 3/1200 per tick, so a full sealing takes 400 ticks instead of 1200.
        double speed = 1.0;
        if (isImmobilised(target)) {
            speed = Math.max(speed, IMMOBILISED);
        }
        if (isWeakened(target)) {
            speed = Math.max(speed, WEAKENED);
        }
        return speed / DURATION;
    }

    static boolean isImmobilised(LivingEntity target) {
        if (target.m_21023_(JujutsucraftModMobEffects.STUN.get())) {
            return true;
        }
        JjcEntity jjc = JjcEntity.of(target);
        // A negative skill while casting is treated as being locked in place.
        if (jjc.isCastingTechnique() && jjc.skill() < 0) {
            return true;
        }
        MobEffectInstance slowness = target.m_21124_(MobEffects.f_19597_);
        // Slowness amplifier 4 or higher, that is Slowness V and above, counts as immobilised.
        return slowness != null && slowness.m_19564_() >= HELD_SLOWNESS;
    }

    static boolean isWeakened(LivingEntity target) {
        // Health under 20% of maximum counts as weakened, for example under 4 of 20.
        if (target.m_21223_() < target.m_21233_() * LOW_SHARE) {
            return true;
        }
        return JjcPlayer.of(target)
                .filter(jjc -> jjc.maxCursedEnergy() > 0.0
                        && jjc.cursedEnergy() < jjc.maxCursedEnergy() * LOW_ENERGY_SHARE)
                .isPresent();
    }
}
