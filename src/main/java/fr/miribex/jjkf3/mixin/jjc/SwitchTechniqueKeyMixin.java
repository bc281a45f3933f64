package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.network.KeySwitchCursedTechniqueMessage;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the technique wheel feature is enabled, the switch-technique key no
 * longer steps through the technique list.
 */
@Mixin(value = KeySwitchCursedTechniqueMessage.class, remap = false)
abstract class SwitchTechniqueKeyMixin {

	@Inject(method = "pressAction", at = @At("HEAD"), cancellable = true)
	private static void jjkf3$throughTheWheel(Player entity, int type, int pressedms, CallbackInfo ci) {
		// Only the key's stepping is cancelled, and only while the feature is on for that player's
		// level; a null player falls through.
		if (entity != null && Jjkf3Features.TECHNIQUE_WHEEL.isEnabled(entity.m_9236_()))
			ci.cancel();
	}
}
