// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DomainActiveProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainActiveProcedure {
    // The base mod's own sure hits are not stood in; the mod's handlers run here.
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        Mixins.cancelled(DomainActiveProcedure.class, null, "execute", world, x, y, z, entity);
    }
}
