package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.MoveSelector;

import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TechniqueDecideProcedure.class, remap = false)
abstract class TechniqueDecideMixin {

	/**
	 * Hands the selected move to the {@link MoveSelector}; the stock decision is
	 * skipped when the selector handles it.
	 */
	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$applyEnhancements(Entity entity, boolean passive, boolean physical,
			double cost, double playerCT, double playerSelect, String name, CallbackInfo ci) {
		// The selected move arrives as a double and is truncated to int before being handed on.
		if (MoveSelector.onSelectionCommitted(entity, (int) playerSelect))
			ci.cancel();
	}
}
