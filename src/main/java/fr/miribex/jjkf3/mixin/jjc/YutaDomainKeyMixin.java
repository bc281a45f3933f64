/*
 * Lets DomainCopy claim a press of the start-technique key before the stock handler acts on it.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.okkotsu.DomainCopy;

import net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = KeyStartTechniqueMessage.class, remap = false)
abstract class YutaDomainKeyMixin {

	@Inject(method = "pressAction", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$chooseDomainCopy(Player entity, int type, int pressedms, CallbackInfo ci) {
		// The test type == 0 is passed to onStartKey as a boolean flag. When onStartKey returns
		// true, the stock pressAction is cancelled for this press.
		if (entity != null && DomainCopy.onStartKey(entity, type == 0))
			ci.cancel();
	}
}
