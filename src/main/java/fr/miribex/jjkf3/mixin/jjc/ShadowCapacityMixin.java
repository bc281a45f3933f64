/*
 * Makes the Ten Shadows despawn check use ShadowCapacity.of for the procedure's entity in place of
 * a fixed constant.
 */
package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.content.megumi.ShadowCapacity;

import net.mcreator.jujutsucraft.procedures.DespawnTenShadowsTechniqueProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Replaces the second {@code 2.0} constant of the despawn check with the
 * entity's shadow capacity.
 */
@Mixin(value = DespawnTenShadowsTechniqueProcedure.class, remap = false)
abstract class ShadowCapacityMixin {

	/**
	 * Ordinal counts from zero, so the first 2.0 literal in execute keeps its value. The original
	 * value arriving as capacity is discarded, so whatever ShadowCapacity.of returns is used, even
	 * below 2.
	 */
	@ModifyExpressionValue(method = "execute", at = @At(value = "CONSTANT", args = "doubleValue=2.0", ordinal = 1))
	private static double jjkf3$moreShadowsWithGrade(double capacity, @Local(argsOnly = true) Entity entity) {
		return ShadowCapacity.of(entity);
	}
}
