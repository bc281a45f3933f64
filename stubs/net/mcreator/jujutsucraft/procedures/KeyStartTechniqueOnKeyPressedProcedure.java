// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyPressedProcedure {
    /** Starts the selected move unless a technique already runs, the player cools down or (outside creative) lacks its cost. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living) || living.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) || !LogicStartProcedure.execute(entity)) return;
        boolean affordable = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(vars -> entity instanceof Player player && player.m_7500_() || vars.PlayerCursePower >= vars.PlayerSelectCurseTechniqueCost).orElse(false);
        if (affordable) StartCursedTechniqueProcedure.execute(world, x, y, z, entity);
    }
}
