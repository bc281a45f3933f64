// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeySimpleDomainOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class KeySimpleDomainOnKeyPressedProcedure {
    /** Deploys a simple domain for ten seconds, or withdraws the one deployed. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(KeySimpleDomainOnKeyPressedProcedure.class, null, "execute", world, x, y, z, entity)) return;
        if (!(entity instanceof LivingEntity living)) return;
        if (living.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) living.m_21195_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
        else living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get(), 200, 0, false, false));
    }
}
