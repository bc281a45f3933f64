// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackDomainProcedure {
    /** Whether a domain's sure hit strikes entityiterator: whom its caster may attack. */
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        return Mixins.returned(LogicAttackDomainProcedure.class, null, "execute",
                LogicAttackProcedure.execute(world, entity, entityiterator), world, entity, entityiterator);
    }
}
