// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionCreateBarrierProcedure {
    /** Raises the caster's domain: the domain_expansion effect, for the domain's duration (1200 ticks). */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(DomainExpansionCreateBarrierProcedure.class, null, "execute", world, x, y, z, entity)) return;
        int duration = Mixins.modify(DomainExpansionCreateBarrierProcedure.class, null, "execute", "intValue=1200", 1200, world, x, y, z, entity);
        if (entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), duration, 0, false, false));
        }
    }
}
