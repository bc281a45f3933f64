// Stand-in for Minecraft: com.mojang.blaze3d.vertex.DefaultVertexFormat, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
