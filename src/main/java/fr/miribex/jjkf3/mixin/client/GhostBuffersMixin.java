/*
 * Replaces the buffer source the entity render dispatcher receives, so ForecastClient can route an
 * entity's draw calls through other buffers before any of its rendering starts.
 */
package fr.miribex.jjkf3.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.client.charles.ForecastClient;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Draws forecast ghosts and phantoms through {@link ForecastClient#buffersFor}'s translucent buffers.
 */
@Mixin(EntityRenderDispatcher.class)
abstract class GhostBuffersMixin {
    /**
     * Injecting at HEAD swaps the argument before the method body reads it, so every draw made for
     * this entity goes through whatever ForecastClient returns.
     */
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource jjkf3$ghostBuffers(MultiBufferSource buffers, @Local(argsOnly = true) Entity entity) {
        return ForecastClient.buffersFor(entity, buffers);
    }
}
