// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.PlayAnimationEntity2Procedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class PlayAnimationEntity2Procedure {
    public static void execute(Entity entity, String animation) {
    }
}
