package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.miribex.jjkf3.mixin.client.CompositeRenderTypeAccessor;
import fr.miribex.jjkf3.mixin.client.CompositeStateAccessor;
import fr.miribex.jjkf3.mixin.client.TextureStateShardInvoker;

import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Buffers that draw a model faded toward clear while keeping its shape.
 *
 * <p>Each render type with a texture is swapped for
 * {@link RenderType#m_110467_} on that same texture, and every vertex's alpha
 * is scaled by {@link #alpha}. Render types without a texture are not drawn.
 */
public final class TranslucentBuffers implements MultiBufferSource {
    private final MultiBufferSource delegate;

    /** The share of the underlying opacity to keep, in {@code [0, 1]}. */
    private final float alpha;

    /**
     * alpha is stored without a range check.
     */
    public TranslucentBuffers(final MultiBufferSource delegate, final float alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    @Override
    public VertexConsumer m_6299_(final RenderType type) {
        // The original render type is never drawn with. Each call wraps a new Faded around the
        // delegate's buffer for the swapped type.
        return texture(type)
                .<VertexConsumer>map(texture -> new Faded(
                        delegate.m_6299_(RenderType.m_110467_(texture)), alpha))
                // No texture to draw with: the vertices are dropped.
                .orElse(Discarded.INSTANCE);
    }

    /**
     * The texture a draw call samples, if its render type is a composite one
     * that has a texture.
     */
    private static Optional<ResourceLocation> texture(final RenderType type) {
        // A render type that is not composite counts as textureless, so its vertices are
        // discarded.
        if (!(type instanceof final CompositeRenderTypeAccessor composite)) {
            return Optional.empty();
        }
        final var state = ((CompositeStateAccessor) (Object) composite.jjkf3$state()).jjkf3$textureState();
        // Empty when the texture state carries no texture, which also sends the vertices to
        // Discarded.
        return ((TextureStateShardInvoker) state).jjkf3$cutoutTexture();
    }

    /**
     * Scales every vertex's alpha and forwards it on.
     */
    private record Faded(VertexConsumer delegate, float alpha) implements VertexConsumer {
        /**
         * Returns this rather than the delegate's result, so chained calls keep passing through
         * the fade.
         */
        @Override
        public VertexConsumer m_5483_(final double x, final double y, final double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(final int r, final int g, final int b, final int a) {
            // Alpha 255 at a fade of 0.5 becomes round(127.5) = 128. A fade of 0 makes every
            // vertex fully clear.
            delegate.m_6122_(r, g, b, Math.round(a * alpha));
            return this;
        }

        @Override
        public VertexConsumer m_7421_(final float u, final float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(final int u, final int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(final int u, final int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(final float x, final float y, final float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        // The default colour is faded as well.
        @Override
        public void m_7404_(final int r, final int g, final int b, final int a) {
            delegate.m_7404_(r, g, b, Math.round(a * alpha));
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }
    }

    /** Swallows every vertex without drawing it. */
    private enum Discarded implements VertexConsumer {
        /**
         * Holds no state, so one instance serves every render type without a texture.
         */
        INSTANCE;

        /**
         * Returns itself so that chained calls stay swallowed.
         */
        @Override
        public VertexConsumer m_5483_(final double x, final double y, final double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(final int r, final int g, final int b, final int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(final float u, final float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(final int u, final int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(final int u, final int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(final float x, final float y, final float z) {
            return this;
        }

        @Override
        public void m_5752_() {
        }

        @Override
        public void m_7404_(final int r, final int g, final int b, final int a) {
        }

        @Override
        public void m_141991_() {
        }
    }
}
