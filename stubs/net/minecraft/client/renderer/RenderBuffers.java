// Stand-in for Minecraft: net.minecraft.client.renderer.RenderBuffers, with only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(new BufferBuilder(256));

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
