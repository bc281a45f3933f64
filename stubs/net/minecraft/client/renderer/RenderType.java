// Stand-in for Minecraft: net.minecraft.client.renderer.RenderType, with only the members the mod calls.
package net.minecraft.client.renderer;

import fr.miribex.jjkf3.mixin.client.CompositeRenderTypeAccessor;
import fr.miribex.jjkf3.mixin.client.CompositeStateAccessor;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    protected RenderType(String name) {
        super(name);
    }

    /**
     * Builds a new object on every call, unlike Minecraft, which caches one type per texture.
     */
    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_cutout", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110467_(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    public static RenderType m_110502_() {
        return new CompositeRenderType("lightning", new CompositeState(new EmptyTextureStateShard()));
    }

    public static RenderType m_173239_() {
        return new CompositeRenderType("debug_filled", new CompositeState(new EmptyTextureStateShard()));
    }

    /**
     * Each type here carries only a texture state; Minecraft's types also set shader,
     * transparency, lighting and other state.
     */
    private static RenderType textured(String name, ResourceLocation texture) {
        return new CompositeRenderType(name, new CompositeState(new TextureStateShard(texture, false, false)));
    }

    public static final class CompositeState implements CompositeStateAccessor {
        private final EmptyTextureStateShard textureState;

        CompositeState(EmptyTextureStateShard textureState) {
            this.textureState = textureState;
        }

        @Override
        public EmptyTextureStateShard jjkf3$textureState() {
            return textureState;
        }
    }

    static final class CompositeRenderType extends RenderType implements CompositeRenderTypeAccessor {
        private final CompositeState state;

        CompositeRenderType(String name, CompositeState state) {
            super(name);
            this.state = state;
        }

        @Override
        public CompositeState jjkf3$state() {
            return state;
        }
    }
}
