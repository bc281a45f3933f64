// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.LogicStartProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class LogicStartProcedure {
    public static boolean execute(Entity entity) {
        return false;
    }
}
