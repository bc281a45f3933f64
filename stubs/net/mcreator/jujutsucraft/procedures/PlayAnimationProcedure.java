// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class PlayAnimationProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
