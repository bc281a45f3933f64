// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyUseMainSkillOnKeyPressedProcedure {
    /** The stand-in's own techniques have no main skill. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        Mixins.cancelled(KeyUseMainSkillOnKeyPressedProcedure.class, null, "execute", world, x, y, z, entity);
    }
}
