// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyResetTechniqueOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyResetTechniqueOnKeyPressedProcedure {
    /** Sets the selection back on the first slot, the first attack of the technique in use, and commits it through TechniqueDecide. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            TechniqueDecideProcedure.execute(entity, false, true, 0, technique, 0, "jujutsu.technique.attack1");
        });
    }
}
