// Stand-in for Minecraft: net.minecraft.client.renderer.GameRenderer, with only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    public static ShaderInstance m_172811_() {
        return null;
    }

    public Camera m_109153_() {
        return camera;
    }
}
