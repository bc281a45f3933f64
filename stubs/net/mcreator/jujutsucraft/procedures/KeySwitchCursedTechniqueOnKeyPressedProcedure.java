// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeySwitchCursedTechniqueOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeySwitchCursedTechniqueOnKeyPressedProcedure {
    /** Switches between the player's innate and second technique, when he has a second one. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            vars.SecondTechnique = !vars.SecondTechnique && vars.PlayerCurseTechnique2 != 0;
            vars.syncPlayerVariables(entity);
        });
    }
}
