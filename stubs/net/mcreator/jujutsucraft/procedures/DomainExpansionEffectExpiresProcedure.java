// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionEffectExpiresProcedure {
    // The domain_expansion effect ended: its aftermath leaves the caster unstable for ten seconds.
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(DomainExpansionEffectExpiresProcedure.class, null, "execute", world, x, y, z, entity)) return;
        if (entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.UNSTABLE.get(), 200, 0));
        }
    }
}
