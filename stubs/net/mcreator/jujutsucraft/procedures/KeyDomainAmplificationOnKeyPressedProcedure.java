// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyDomainAmplificationOnKeyPressedProcedure {
    /** Deploys domain amplification until the next press withdraws it. */
    public static void execute(Entity entity) {
        if (Mixins.cancelled(KeyDomainAmplificationOnKeyPressedProcedure.class, null, "execute", entity)) return;
        if (!(entity instanceof LivingEntity living)) return;
        if (living.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) living.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
        else living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(), MobEffectInstance.INFINITE_DURATION, 0, false, false));
    }
}
