// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ChangeTechniqueTestProcedure {
    /** Whether the slot is passed over when changing moves: the stand-in's techniques reject none of their own. */
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity, double technique, double slot) {
        CallbackInfoReturnable<Boolean> info = Mixins.head(ChangeTechniqueTestProcedure.class, null, "execute", world, x, y, z, entity, technique, slot);
        if (info.isCancelled()) return info.getReturnValue();
        return false;
    }
}
