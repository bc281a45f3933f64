// Stand-in for Minecraft: com.mojang.blaze3d.vertex.BufferUploader, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
