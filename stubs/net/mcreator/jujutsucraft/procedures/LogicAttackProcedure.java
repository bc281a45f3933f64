// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.LogicAttackProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        return false;
    }
}
