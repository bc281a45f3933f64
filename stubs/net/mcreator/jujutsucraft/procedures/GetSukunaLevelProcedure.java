// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.GetSukunaLevelProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class GetSukunaLevelProcedure {
    public static double execute(Entity entity) {
        return 0;
    }
}
