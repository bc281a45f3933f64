// Stand-in for Minecraft: net.minecraft.client.gui.components.MultiLineLabel, with only the members the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface MultiLineLabel {
    MultiLineLabel f_94331_ = lines(null, List.of());

    static MultiLineLabel m_94341_(Font font, Component text, int width) {
        List<String> lines = new ArrayList<>();
        // The text is flattened with getString, so styles are lost, unlike Minecraft, which keeps
        // the component's styles. Wrapping happens only at spaces, and a word wider than width
        // stays whole on its line.
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && font.m_92895_(line + " " + word) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(line.toString());
        }
        return lines(font, lines);
    }

    private static MultiLineLabel lines(Font font, List<String> lines) {
        return new MultiLineLabel() {
            @Override
            public int m_5770_() {
                return lines.size();
            }

            @Override
            public int m_6514_(GuiGraphics graphics, int x, int y, int lineHeight, int color) {
                for (String line : lines) {
                    graphics.m_280137_(font, line, x, y, color);
                    y += lineHeight;
                }
                return y;
            }
        };
    }

    int m_5770_();

    int m_6514_(GuiGraphics graphics, int x, int y, int lineHeight, int color);
}
