// Stand-in for Minecraft: com.mojang.blaze3d.platform.Window, with only the members the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed size and scale, unlike a real window.
     */
    private int width = 1920;
    private int height = 1080;
    private int guiScale = 2;

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return width / guiScale;
    }

    public int m_85446_() {
        return height / guiScale;
    }
}
