/*
 * Skips the stock per-tick second-technique procedure for any entity that BorrowedTechnique
 * reports as borrowing, and leaves it running for everyone else.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.repertoire.BorrowedTechnique;

import net.mcreator.jujutsucraft.procedures.PlayerTickSecondTechniqueProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerTickSecondTechniqueProcedure.class, remap = false)
abstract class SecondTechniqueMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$keepBorrowedTechnique(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		// The null check comes first, so isBorrowing is never called with null. A null entity
		// falls through to the stock procedure.
		if (entity != null && BorrowedTechnique.isBorrowing(entity))
			ci.cancel();
	}
}
