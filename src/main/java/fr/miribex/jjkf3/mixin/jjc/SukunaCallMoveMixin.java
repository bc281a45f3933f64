/*
 * Short-circuits the stock technique-change test so Takeover can hide the Sukuna call move for
 * particular technique and slot values.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.sukuna.Takeover;

import net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChangeTechniqueTestProcedure.class, remap = false)
abstract class SukunaCallMoveMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$hideSukunaCall(LevelAccessor world, double x, double y, double z, Entity entity,
			double technique, double slot, CallbackInfoReturnable<Boolean> cir) {
		// The double technique and slot arguments are truncated to int before the check, so 2.9
		// becomes 2. A true answer makes the test return true without running its body.
		if (entity != null && Takeover.hidesSukunaCall(entity, (int) technique, (int) slot))
			cir.setReturnValue(true);
	}
}
