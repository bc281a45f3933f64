// Stand-in for Minecraft: net.minecraft.network.chat.Style (kept, ignored when rendering).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null);

    private final ChatFormatting color;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /**
     * Every code replaces the color here; Minecraft turns bold and similar codes into flags.
     */
    public Style m_131140_(ChatFormatting color) {
        return new Style(color, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, clickEvent, event);
    }
}
