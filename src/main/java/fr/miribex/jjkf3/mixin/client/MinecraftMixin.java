/*
 * Hooks the head of Minecraft.shouldEntityAppearGlowing, so any entity that EntityHighlights
 * reports as highlighted returns true before the vanilla checks run.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.EntityHighlights;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Makes every highlighted entity glow, regardless of its own flags. */
@Mixin(Minecraft.class)
abstract class MinecraftMixin {
    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void jjkf3$glowHighlightedEntities(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // For other entities nothing is set and the vanilla method decides, so highlighting can
        // add glow but never remove it.
        if (EntityHighlights.isHighlighted(entity)) {
            cir.setReturnValue(true);
        }
    }
}
