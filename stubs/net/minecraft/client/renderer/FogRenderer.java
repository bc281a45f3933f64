// Stand-in for Minecraft: net.minecraft.client.renderer.FogRenderer, with only the members the mod calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }
}
