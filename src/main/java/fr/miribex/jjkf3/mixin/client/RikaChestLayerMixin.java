/*
 * Appends a RikaChestLayer to both JJC Rika renderers at the end of each constructor, so every
 * renderer instance built afterwards draws the layer.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.okkotsu.RikaChestLayer;

import net.mcreator.jujutsucraft.client.renderer.Rika2Renderer;
import net.mcreator.jujutsucraft.client.renderer.RikaRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Adds the chest layer to both Rika renderers. */
@Mixin(value = {RikaRenderer.class, Rika2Renderer.class}, remap = false)
abstract class RikaChestLayerMixin {
    @Inject(method = "<init>", at = @At("TAIL"))
    private void jjkf3$addChestLayer(EntityRendererProvider.Context context, CallbackInfo ci) {
        // The one cast to the raw GeoEntityRenderer type covers both target classes.
        GeoEntityRenderer renderer = (GeoEntityRenderer) (Object) this;
        // Running at TAIL means the renderer is fully constructed before the layer is added.
        renderer.addRenderLayer(new RikaChestLayer<>(renderer));
    }
}
