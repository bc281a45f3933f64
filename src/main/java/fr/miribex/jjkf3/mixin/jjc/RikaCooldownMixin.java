/*
 * Rewrites the tick duration passed to the MobEffectInstance built in the Rika death procedure,
 * routing it through RikaTime.
 */
package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.content.okkotsu.RikaTime;

import net.mcreator.jujutsucraft.procedures.DieRikaProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Lets {@link RikaTime} decide the duration of the effect applied when Rika dies.
 */
@Mixin(value = DieRikaProcedure.class, remap = false)
abstract class RikaCooldownMixin {

	@ModifyArg(method = "execute", index = 1, at = @At(value = "INVOKE", remap = true,
			target = "Lnet/minecraft/world/effect/MobEffectInstance;<init>("
					+ "Lnet/minecraft/world/effect/MobEffect;IIZZ)V"))
	private static int jjkf3$twiceTheTimeOut(int ticks, @Local(argsOnly = true) Entity rika) {
		return RikaTime.cooldownTicks(rika, ticks);
	}
}
