// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.StartCursedTechniqueProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public class StartCursedTechniqueProcedure {
    /** Pays the selected move's cost (not in creative), keeps its skill (technique * 100 + slot) and runs the technique effect. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(StartCursedTechniqueProcedure.class, null, "execute", world, x, y, z, entity)) return;
        if (!(entity instanceof LivingEntity living)) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            if (!(entity instanceof Player player && player.m_7500_())) vars.PlayerCursePower -= vars.PlayerSelectCurseTechniqueCost;
            ResetCounterProcedure.execute(entity);
            double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            entity.getPersistentData().m_128347_("skill", Math.round(technique) * 100 + Math.round(vars.PlayerSelectCurseTechnique));
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
            vars.syncPlayerVariables(entity);
        });
    }
}
