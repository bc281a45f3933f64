package fr.miribex.jjkf3.jjc;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The Reverse Cursed Technique channel: the {@code REVERSE_CURSED_TECHNIQUE} effect, the
 * {@code PRESS_M} flag that pairs with it, fatigue slowdown and transmission to other entities.
 */
public final class JjcReverseTechnique {

    /** {@code forge:not_living} entity types cannot receive the effect. */
    private static final TagKey<EntityType<?>> NOT_LIVING = TagKey.m_203882_(Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("forge", "not_living"));

    private static final int FATIGUE_STEP_TICKS = 600;
    private static final int MAX_FATIGUE_STEPS = 10;
    private static final double SLOWDOWN_PER_FATIGUE_STEP = 0.4;
    private static final double MIN_CURSED_ENERGY = 10.0;

    private static final String PRESS_M = "PRESS_M";
    private static final String CURSED_SPIRIT = "CursedSpirit";

    private JjcReverseTechnique() {}

    /** The effect is present and {@code PRESS_M} is set. */
    public static boolean isActive(LivingEntity entity) {
        return entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())
                && entity.getPersistentData().m_128471_(PRESS_M);
    }

    /** Channel active and still short of full health. */
    public static boolean isHealing(LivingEntity entity) {
        return isActive(entity) && entity.m_21223_() < entity.m_21233_();
    }

    public static boolean canStart(JjcPlayer player) {
        // Exactly 10 cursed energy is enough to start.
        return player.hasReverseTechniqueTalent() && player.cursedEnergy() >= MIN_CURSED_ENERGY;
    }

    /** Presses the reverse-technique key through the engine; true when the channel is active afterwards. */
    public static boolean start(Player player) {
        KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(player);
        // Checks the effect and PRESS_M after the key press, since the engine may decline.
        return isActive(player);
    }

    /** One step per 600 ticks fatigued, capped at ten (+400% slowdown). */
    public static double fatigueFactor(LivingEntity entity) {
        MobEffectInstance fatigue = entity.m_21124_(JujutsucraftModMobEffects.FATIGUE.get());
        // Whole 600-tick steps: 1500 ticks gives 2 steps and a factor of 1.8. At 6000 ticks or
        // more the factor is capped at 5.0.
        int steps = fatigue == null ? 0 : Math.min(fatigue.m_19557_() / FATIGUE_STEP_TICKS, MAX_FATIGUE_STEPS);
        return 1.0 + SLOWDOWN_PER_FATIGUE_STEP * steps;
    }

    /** Clears {@code PRESS_M} and removes the effect. */
    public static void stop(LivingEntity entity) {
        entity.getPersistentData().m_128379_(PRESS_M, false);
        entity.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
    }

    /** Grants the effect to {@code target} for two ticks, without {@code PRESS_M}. */
    public static void transmitTo(LivingEntity target) {
        // A two-tick duration lapses almost at once unless it is granted again each tick.
        target.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 2, 0));
    }

    /** Only alive entities outside the {@code forge:not_living} tag can receive the effect. */
    public static boolean canReceive(LivingEntity target) {
        // Dead entities are excluded even when their type is living.
        return target.m_6084_() && !target.m_6095_().m_204039_(NOT_LIVING);
    }

    /** True when the {@code CursedSpirit} persistent flag is set. */
    public static boolean isCursedSpirit(Entity entity) {
        return entity.getPersistentData().m_128471_(CURSED_SPIRIT);
    }
}
