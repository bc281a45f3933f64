// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionCreateBarrierProcedure {
    /**
     * Raises the caster's domain: the domain_expansion effect, for the domain's duration (1200 ticks), with the requested
     * domain ({@code select}) as the active one ({@code skill_domain}) and the barrier's centre.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(DomainExpansionCreateBarrierProcedure.class, null, "execute", world, x, y, z, entity)) return;
        int duration = Mixins.modify(DomainExpansionCreateBarrierProcedure.class, null, "execute", "intValue=1200", 1200, world, x, y, z, entity);
        if (entity instanceof LivingEntity living) {
            CompoundTag data = living.getPersistentData();
            if (data.m_128459_("select") > 0) data.m_128347_("skill_domain", data.m_128459_("select"));
            data.m_128347_("x_pos_doma", x);
            data.m_128347_("y_pos_doma", y);
            data.m_128347_("z_pos_doma", z);
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), duration, 0, false, false));
        }
    }
}
