// Stand-in for Minecraft: com.mojang.blaze3d.vertex.VertexFormat, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES, TRIANGLES, QUADS
    }
}
