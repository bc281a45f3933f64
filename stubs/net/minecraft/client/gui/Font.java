// Stand-in for Minecraft: net.minecraft.client.gui.Font, with only the members the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;
    public final int f_92714_ = 9;

    /**
     * Widths here are a flat six per character; Minecraft adds up each glyph's own width, so real
     * widths vary by letter and style.
     */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public String m_92834_(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(width, 0) / CHAR_WIDTH));
    }

    public Component m_92854_(Component text, int width) {
        return Component.m_237113_(m_92834_(text.getString(), width));
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        GuiGraphics.DRAWN.add(text);
        GuiGraphics.DRAWN_AT.put(text, new int[] {(int) x + m_92895_(text) / 2, (int) y + 4});
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
