// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class KeyReverseCursedTechniqueOnKeyReleasedProcedure {
    public static void execute(Entity entity) {
    }
}
