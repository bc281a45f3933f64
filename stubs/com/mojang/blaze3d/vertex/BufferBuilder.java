// Stand-in for Minecraft: com.mojang.blaze3d.vertex.BufferBuilder, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public BufferBuilder(int capacity) {
    }

    /**
     * Mode and format are ignored; only the vertex count is reset.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
    }

    /**
     * Carries only the count of m_5752_ calls, with no vertex data.
     */
    public RenderedBuffer m_231175_() {
        return new RenderedBuffer(vertices);
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
    }

    @Override
    public void m_141991_() {
    }

    public record RenderedBuffer(int vertexCount) {
    }
}
