// Stand-in for Minecraft: net.minecraft.client.gui.GuiGraphics, with only the members the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public static final List<String> DRAWN = new ArrayList<>();
    // Stub-only: where each text was last drawn (its centre), so that the launcher can click on it.
    public static final java.util.Map<String, int[]> DRAWN_AT = new java.util.HashMap<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    /**
     * This stub's fill, gradient, scissor, flush, colour and blit calls draw nothing, unlike
     * Minecraft, which renders them.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /**
     * Text calls here only record the string in DRAWN and ignore colour and shadow, where
     * Minecraft renders it.
     */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return draw(font, text, x, y);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return draw(font, text.getString(), x, y);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return draw(font, text.getString(), x, y);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        draw(font, text, x - font.m_92895_(text) / 2, y);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    private static int draw(Font font, String text, int x, int y) {
        if (text == null) {
            return 0;
        }
        DRAWN.add(text);
        DRAWN_AT.put(text, new int[] {x + font.m_92895_(text) / 2, y + 4});
        return x + font.m_92895_(text);
    }
}
