/*
 * Runs ahead of the stock Rika blast procedure and asks RikaBeam whether this entity's blast
 * should be replaced.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.okkotsu.RikaBeam;

import net.mcreator.jujutsucraft.procedures.RikaBlastProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RikaBlastProcedure.class, remap = false)
abstract class RikaBlastMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$soloBeam(LevelAccessor world, double ex, double ey, double ez, Entity entity, CallbackInfo ci) {
		// A true result cancels the whole stock blast for this call. False leaves it running
		// unchanged, because the hook never alters its arguments.
		if (RikaBeam.replacesRikaBlast(entity))
			ci.cancel();
	}
}
