// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class GetEntityFromUUIDProcedure {
    public static Entity execute(LevelAccessor world, String uuid) {
        return null;
    }
}
