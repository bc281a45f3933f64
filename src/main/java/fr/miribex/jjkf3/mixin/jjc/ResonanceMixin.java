/*
 * Runs before the stock Kugisaki technique procedure and gives Resonance.cast the first chance to
 * handle the cast.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.kugisaki.Resonance;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueKugisakiProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CursedTechniqueKugisakiProcedure.class, remap = false)
abstract class ResonanceMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$resonance(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		// A true result means the cast was handled here, so cancelling stops the stock procedure
		// from also running for this entity.
		if (Resonance.cast(entity))
			ci.cancel();
	}
}
