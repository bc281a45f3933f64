// Stand-in for Minecraft: net.minecraft.client.renderer.ShaderInstance, with only the members the mod calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
