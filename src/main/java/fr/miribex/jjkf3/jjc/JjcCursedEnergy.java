package fr.miribex.jjkf3.jjc;

import fr.miribex.jjkf3.config.Jjkf3Tunings;

import java.util.Set;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Cursed energy as JJC keeps it: the size of the pool, its regeneration, and what techniques cost out of it.
 *
 * <p>Formulas only, scaled by the configured cost shares.
 */
public final class JjcCursedEnergy {

    /** Cursed energy per level of talent. */
    public static final double TALENT = 200;

    /** Ticks between two settlings. */
    public static final int SETTLE_INTERVAL = 10;

    /** Reverse cursed technique cost per tick. */
    public static final double RCT_COST_PER_TICK = 10;

    /** Reverse cursed technique cost per tick for cursed spirits. */
    private static final double CURSED_SPIRIT_RCT_COST_PER_TICK = 5;

    /** The least needed before healing. */
    public static final double MIN_TO_HEAL = 10;

    /** Sukuna's cost factor before the configured share. */
    private static final double SUKUNA_COST = 0.5;

    /** Six Eyes' settling cost factor before the configured share. */
    private static final double SIX_EYES_COST = 0.1;

    /** Cost of a domain expansion. */
    private static final double DOMAIN_COST = 1250;

    /** Cost of a domain expansion for the techniques in {@link #LESSER_DOMAINS}. */
    private static final double LESSER_DOMAIN_COST = 1000;
    private static final Set<Integer> LESSER_DOMAINS = Set.of(
        3, 12, 13, 17, 22, 27, 28, 29, 30, 32, 33, 34, 37, 38, 39, 44, 45, 46, 47, 48);

    private JjcCursedEnergy() {
    }

    /**
     * The pool's maximum for a talent and level.
     *
     * <p>Sukuna's fingers can only raise it toward what their count guarantees, never lower it.
     */
    public static double max(LivingEntity entity, double talent, double level) {
        // Example: talent 200 at level 9 gives 200 × round(11 / 1.1) = 200 × 10 = 2000.
        double best = talent * Math.round((2 + level) / 1.1);
        MobEffectInstance sukuna = entity.m_21124_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
        if (sukuna == null) {
            return best;
        }
        // The finger count is the amplifier plus one, capped at 20; 9 fingers give 3000 + 8 × 300
        // = 5400, 10 give 8000, 20 give 18000.
        int fingers = Math.min(sukuna.m_19564_() + 1, 20);
        return Math.max(best, fingers <= 9 ? 3000 + (fingers - 1) * 300 : 8000 + (fingers - 10) * 1000);
    }

    /** Applies the Sukuna and Six Eyes factors to what a technique costs. */
    public static double price(LivingEntity entity, double baseCost, int sixEyesAmplifier) {
        double cost = baseCost;
        if (entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            // Each factor is rounded on its own, so a base cost of 5 with factor 0.5 becomes
            // round(2.5) = 3 before Six Eyes applies.
            cost = Math.round(cost * sukunaFactor(entity));
        }
        // A negative amplifier means no Six Eyes. Amplifier 0 passes JJC's factor 0.1, amplifier 1
        // passes 0.01, each capped at 1 after the share.
        if (sixEyesAmplifier >= 0) {
            cost = Math.round(cost * sixEyesPriceFactor(entity, Math.pow(0.1, sixEyesAmplifier + 1)));
        }
        return cost;
    }

    /**
     * Applies the Sukuna and Six Eyes factors to a change being settled; gains pass unchanged.
     */
    public static double settled(LivingEntity entity, double change, int sixEyesAmplifier) {
        // Only drains are scaled; zero and gains are returned as they are.
        if (change >= 0) {
            return change;
        }
        if (entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            change *= sukunaFactor(entity);
        }
        if (sixEyesAmplifier >= 0) {
            // Dividing by the level spreads the saving: amplifier 1 with a share of 1 gives 0.1 /
            // 2 = 0.05 of the drain.
            change *= sixEyesSettlingCost(entity, sixEyesAmplifier + 1) / (sixEyesAmplifier + 1);
        }
        return change;
    }

    /** The regeneration for a level: doubled at full health, ×1.2 under the Zone effect. */
    public static double regeneration(LivingEntity entity, double level) {
        // Example: level 9 gives 1 + 10 × 0.2 = 3, then 6 at full health and 7.2 under Zone,
        // rounded to 7.
        double regeneration = 1 + (2 + level) / 1.1 * 0.2;
        if (entity.m_21223_() >= entity.m_21233_()) {
            regeneration *= 2;
        }
        if (entity.m_21023_(JujutsucraftModMobEffects.ZONE.get())) {
            regeneration *= 1.2;
        }
        return Math.round(regeneration);
    }

    /** One tick of RCT, in points out of the pool: a cursed spirit pays half. */
    public static double rctCostPerTick(LivingEntity entity) {
        double costPerTick = entity.getPersistentData().m_128471_("CursedSpirit")
            ? CURSED_SPIRIT_RCT_COST_PER_TICK
            : RCT_COST_PER_TICK;
        // The fatigue factor divides the cost, so it must never be zero.
        return rctCost(entity, costPerTick) / JjcReverseTechnique.fatigueFactor(entity);
    }

    /**
     * The Sukuna cost factor with the configured share applied, capped at 1.
     */
    public static double sukunaFactor(LivingEntity entity) {
        return Math.min(SUKUNA_COST * Jjkf3Tunings.SUKUNA_COST.share(entity.m_9236_()), 1);
    }

    /** JJC's Six Eyes price factor with the configured share applied, capped at 1. */
    public static double sixEyesPriceFactor(LivingEntity entity, double jjcFactor) {
        return Math.min(jjcFactor * Jjkf3Tunings.SIX_EYES_COST.share(entity.m_9236_()), 1);
    }

    /** The Six Eyes settling cost with the configured share applied, capped at {@code divisor}. */
    public static double sixEyesSettlingCost(LivingEntity entity, double divisor) {
        // Capping at the divisor keeps the factor used in settled at most 1, so a large share
        // never makes a drain bigger.
        return Math.min(SIX_EYES_COST * Jjkf3Tunings.SIX_EYES_COST.share(entity.m_9236_()), divisor);
    }

    /** The RCT cost with the configured share applied. */
    public static double rctCost(LivingEntity entity, double jjcCost) {
        return jjcCost * Jjkf3Tunings.RCT_COST.share(entity.m_9236_());
    }

    /** What a technique's domain expansion costs. */
    public static double domainCost(int technique) {
        // Any technique number outside the set, including unknown ones, pays the full 1250.
        return LESSER_DOMAINS.contains(technique) ? LESSER_DOMAIN_COST : DOMAIN_COST;
    }
}
