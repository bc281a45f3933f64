/*
 * Replaces each 3600 double constant in the stock Rika AI procedure with 6000. The incoming value
 * is ignored, so the result is always fixed.
 */
package fr.miribex.jjkf3.mixin.jjc;

import net.mcreator.jujutsucraft.procedures.AIRikaProcedure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = AIRikaProcedure.class, remap = false)
abstract class RikaManifestationMixin {

	@ModifyConstant(method = "execute", constant = @Constant(doubleValue = 3600))
	private static double jjkf3$fiveMinutes(double ticks) {
		return 6000;
	}
}
