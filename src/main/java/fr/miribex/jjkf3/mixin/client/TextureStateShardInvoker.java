/*
 * Invoker on EmptyTextureStateShard that calls its cutoutTexture method and returns the result as
 * an Optional.
 */
package fr.miribex.jjkf3.mixin.client;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reads back the texture of a {@link RenderStateShard.EmptyTextureStateShard}.
 */
@Mixin(RenderStateShard.EmptyTextureStateShard.class)
public interface TextureStateShardInvoker {
    /**
     * The call dispatches virtually, so a subclass's override answers.
     */
    @Invoker("cutoutTexture")
    Optional<ResourceLocation> jjkf3$cutoutTexture();
}
