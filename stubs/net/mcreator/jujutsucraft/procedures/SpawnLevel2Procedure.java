// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.SpawnLevel2Procedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.level.LevelAccessor;

public class SpawnLevel2Procedure {
    public static boolean execute(LevelAccessor world) {
        return false;
    }
}
