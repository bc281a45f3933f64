// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.SetTagJujutsuSorcererProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SetTagJujutsuSorcererProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
