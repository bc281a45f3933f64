/*
 * Hooks the GeckoLib animation predicates of both Rika entity classes so RikaChestPose can take
 * over while its chest pose applies. The main predicate returns whatever PlayState drive offers.
 * The movement predicate returns STOP whenever silencesMovement agrees. When neither gives an
 * answer, the stock predicates run untouched.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.okkotsu.RikaChestPose;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {RikaEntity.class, Rika2Entity.class}, remap = false)
abstract class RikaChestAnimationMixin {

	@Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true)
	private void jjkf3$playChest(AnimationState<?> state, CallbackInfoReturnable<PlayState> cir) {
		// An empty Optional leaves the return value unset, so the stock predicate still runs.
		RikaChestPose.drive((Entity) (Object) this, state).ifPresent(cir::setReturnValue);
	}

	@Inject(method = "movementPredicate", at = @At("HEAD"), cancellable = true)
	private void jjkf3$stillWhileOpen(AnimationState<?> state, CallbackInfoReturnable<PlayState> cir) {
		if (RikaChestPose.silencesMovement((Entity) (Object) this))
			cir.setReturnValue(PlayState.STOP);
	}
}
