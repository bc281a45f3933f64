package fr.miribex.jjkf3.rct;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.content.choso.BloodManipulation;
import fr.miribex.jjkf3.limb.Limbs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** The reverse-cursed-technique fatigue rate. */
public final class RctFatigue {
    /** Blindness amplifier at or above which the entity counts as strained. */
    private static final int VOID_BLINDNESS = 99;

    private RctFatigue() {}

    /**
     * The fatigue to add for one tick of RCT application: none when strained fatigue is enabled
     * and the entity is not strained, otherwise paced by config and adjusted for blood
     * manipulation and limbs.
     */
    public static int added(Entity entity, int jjcFatigue) {
        // A non-living entity is never exempt, so it always pays the paced fatigue.
        if (entity instanceof LivingEntity living
                && Jjkf3Features.STRAINED_RCT_FATIGUE.isEnabled(living.m_9236_())
                && !isStrained(living)) {
            return 0;
        }
        int paced = Jjkf3Config.reverseCursedTechnique().fatiguePerTick(jjcFatigue);
        // Blood manipulation adjusts the paced value first, and the limb rule applies to that
        // result.
        return Limbs.rctFatigue(entity, BloodManipulation.rctFatigue(entity, paced));
    }

    /** Whether the entity is unstable, brain-damaged, fatigued or under void blindness. */
    public static boolean isStrained(LivingEntity entity) {
        MobEffectInstance blindness = entity.m_21124_(MobEffects.f_19610_);
        return entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())
            || entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
            || entity.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())
            || blindness != null && blindness.m_19564_() >= VOID_BLINDNESS;
    }
}
