// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DamageFixProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class DamageFixProcedure {
    public static void execute(Entity entity) {
    }
}
