/*
 * Hooks the head of Entity.getTeamColor, so an entity that EntityHighlights gives a colour reports
 * that colour. Other entities get the vanilla team colour as usual.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.EntityHighlights;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Overrides the team colour of highlighted entities. */
@Mixin(Entity.class)
abstract class EntityMixin {
    @Inject(method = "getTeamColor", at = @At("HEAD"), cancellable = true)
    private void jjkf3$highlightColor(CallbackInfoReturnable<Integer> cir) {
        // An empty Optional leaves cir untouched, so the method continues.
        EntityHighlights.color((Entity) (Object) this).ifPresent(cir::setReturnValue);
    }
}
