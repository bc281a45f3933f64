package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.jjc.JjcCursedEnergy;

import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adjusts two factors of the technique cost computed by {@code TechniqueDecideProcedure}.
 */
@Mixin(value = TechniqueDecideProcedure.class, remap = false)
abstract class TechniqueCostTuningMixin {

	/**
	 * Replaces the {@code 0.5} constants with the Sukuna factor for living entities.
	 */
	@ModifyExpressionValue(method = "execute",
			at = @At(value = "CONSTANT", args = "doubleValue=0.5"))
	private static double jjkf3$sukunaCost(double share, @Local(argsOnly = true) Entity entity) {
		// This matches every 0.5 literal in execute, not just one; non-living entities keep the
		// stock value.
		return entity instanceof LivingEntity living ? JjcCursedEnergy.sukunaFactor(living) : share;
	}

	/**
	 * Passes the result of {@code Math.pow} through the Six Eyes price factor for living entities.
	 */
	@ModifyExpressionValue(method = "execute",
			at = @At(value = "INVOKE", target = "Ljava/lang/Math;pow(DD)D"))
	private static double jjkf3$sixEyesCost(double share, @Local(argsOnly = true) Entity entity) {
		// Wraps every Math.pow result in execute; the computed power is passed in so the factor
		// can scale it, and non-living entities keep it.
		return entity instanceof LivingEntity living
				? JjcCursedEnergy.sixEyesPriceFactor(living, share)
				: share;
	}
}
