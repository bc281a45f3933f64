// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionOnEffectActiveTickProcedure {
    // Each tick of the domain_expansion effect: the domain's sure hit.
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(DomainExpansionOnEffectActiveTickProcedure.class, null, "execute", world, x, y, z, entity)) return;
        DomainActiveProcedure.execute(world, x, y, z, entity);
        Mixins.returned(DomainExpansionOnEffectActiveTickProcedure.class, null, "execute", null, world, x, y, z, entity);
    }
}
