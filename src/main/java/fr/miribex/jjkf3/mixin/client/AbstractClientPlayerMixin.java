/*
 * Hooks the start of AbstractClientPlayer's skin texture and model name getters, asks Disguises
 * for a replacement, and returns it instead of running the vanilla method when one is present.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.kenjaku.Disguises;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
abstract class AbstractClientPlayerMixin {
    /** Shows the inhabited vessel's skin when there is one. */
    @Inject(method = "getSkinTextureLocation", at = @At("HEAD"), cancellable = true)
    private void jjkf3$inhabitedSkin(CallbackInfoReturnable<ResourceLocation> info) {
        // The cast through Object is needed because the mixin class is not a subtype of the target
        // at compile time. An empty Optional lets the original getter run.
        Disguises.skin((AbstractClientPlayer) (Object) this).ifPresent(info::setReturnValue);
    }

    /** Uses the vessel's model name when there is one. */
    @Inject(method = "getModelName", at = @At("HEAD"), cancellable = true)
    private void jjkf3$inhabitedModel(CallbackInfoReturnable<String> info) {
        Disguises.model((AbstractClientPlayer) (Object) this).ifPresent(info::setReturnValue);
    }
}
