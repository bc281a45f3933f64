// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class TechniqueDecideProcedure {
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double technique, double slot, String name) {
    }
}
