// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class ReverseCursedTechniqueOnEffectActiveTickProcedure {
    // Each tick of the reverse_cursed_technique effect: a hurt body heals; its own technique (PRESS_M held) costs
    // cursed energy (10, a cursed spirit 5) and adds 20 ticks of fatigue.
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living) || living.m_21223_() >= living.m_21233_()) return;
        if (living.getPersistentData().m_128471_("PRESS_M")) {
            double cost = living.getPersistentData().m_128471_("CursedSpirit")
                    ? Mixins.modify(ReverseCursedTechniqueOnEffectActiveTickProcedure.class, null, "execute", "doubleValue=5.0", 5.0, entity)
                    : Mixins.modify(ReverseCursedTechniqueOnEffectActiveTickProcedure.class, null, "execute", "doubleValue=10.0", 10.0, entity);
            JujutsucraftModVariables.PlayerVariables vars = living.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElse(null);
            if (vars != null && vars.PlayerCursePower + vars.PlayerCursePowerChange < cost) return;
            if (vars != null) vars.PlayerCursePowerChange -= cost;
            int fatigue = Mixins.modify(ReverseCursedTechniqueOnEffectActiveTickProcedure.class, null, "execute", "intValue=20", 20, entity);
            MobEffectInstance current = living.m_21124_(JujutsucraftModMobEffects.FATIGUE.get());
            if (fatigue > 0) living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.FATIGUE.get(), (current == null ? 0 : current.m_19557_()) + fatigue, 0));
        }
        living.m_5634_(1.0F);
    }
}
