/*
 * Blocks the backstep key for a concentrating player by cancelling its handler before any of
 * upstream's code runs.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.domain.Concentration;

import net.mcreator.jujutsucraft.network.KeyBackstepMessage;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Concentration: the backstep key does nothing while the player is concentrating.
 */
@Mixin(value = KeyBackstepMessage.class, remap = false)
abstract class ConcentrationBackstepMixin {
    @Inject(
            method = "pressAction",
            at = @At("HEAD"),
            cancellable = true)
    private static void jjkf3$stayStill(Player entity, int type, int pressedms, CallbackInfo ci) {
        // A null player skips the check, and upstream handles the press as usual.
        if (entity != null && Concentration.isConcentrating(entity)) {
            // Cancelling at HEAD makes pressAction return at once, so no part of the backstep
            // runs.
            ci.cancel();
        }
    }
}
