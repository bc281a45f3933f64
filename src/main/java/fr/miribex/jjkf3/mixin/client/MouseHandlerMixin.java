/*
 * Cancels MouseHandler.turnPlayer at its head while IncapacitationControls.isLocked is true, so
 * mouse movement does not turn the player.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.IncapacitationControls;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
abstract class MouseHandlerMixin {
    @Shadow
    private double f_91516_;
    @Shadow
    private double f_91517_;

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void jjkf3$lockWhileIncapacitated(CallbackInfo ci) {
        if (IncapacitationControls.isLocked()) {
            // Drops the accumulated mouse travel so it is not applied once unlocked.
            f_91516_ = 0;
            f_91517_ = 0;
            // Cancelling before the vanilla code runs skips the whole turn for this call. Once
            // unlocked, turning starts again from zero travel.
            ci.cancel();
        }
    }
}
