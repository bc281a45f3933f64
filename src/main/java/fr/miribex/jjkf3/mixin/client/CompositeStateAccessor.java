package fr.miribex.jjkf3.mixin.client;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the texture state of a composite render state.
 */
@Mixin(RenderType.CompositeState.class)
public interface CompositeStateAccessor {
    /**
     * The field is typed as the base shard class, so callers get whatever texture shard the state
     * was built with.
     */
    @Accessor("textureState")
    RenderStateShard.EmptyTextureStateShard jjkf3$textureState();
}
