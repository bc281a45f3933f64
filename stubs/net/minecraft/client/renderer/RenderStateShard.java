// Stand-in for Minecraft: net.minecraft.client.renderer.RenderStateShard, with only the members the mod calls.
package net.minecraft.client.renderer;

import fr.miribex.jjkf3.mixin.client.TextureStateShardInvoker;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;

    protected RenderStateShard(String name) {
        this.f_110133_ = name;
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class EmptyTextureStateShard extends RenderStateShard implements TextureStateShardInvoker {
        public EmptyTextureStateShard() {
            super("texture");
        }

        protected Optional<ResourceLocation> cutoutTexture() {
            return Optional.empty();
        }

        @Override
        public Optional<ResourceLocation> jjkf3$cutoutTexture() {
            return cutoutTexture();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored in this stub; Minecraft applies them when binding the
         * texture.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            this.texture = texture;
        }

        @Override
        protected Optional<ResourceLocation> cutoutTexture() {
            return Optional.of(texture);
        }
    }
}
