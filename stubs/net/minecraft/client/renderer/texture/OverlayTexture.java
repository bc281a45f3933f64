// Stand-in for Minecraft: net.minecraft.client.renderer.texture.OverlayTexture, with only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
