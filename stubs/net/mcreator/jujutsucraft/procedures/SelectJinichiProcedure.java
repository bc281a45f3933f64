// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectJinichiProcedure {
    // Selecting a technique sets it as the entity's innate one (the id the mod pairs with this procedure).
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getCapability(net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                .ifPresent(variables -> variables.PlayerCurseTechnique = 22);
    }
}
