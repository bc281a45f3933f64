// Stand-in for Minecraft: net.minecraft.client.gui.components.EditBox, with only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!f_93623_ || value.length() >= maxLength || Character.isISOControl(character)) {
            return false;
        }
        // The character is only appended at the end, since there is no cursor or selection, while
        // Minecraft's box inserts at the cursor.
        value += character;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace (GLFW key 259) is handled, deleting the last character; Minecraft's box
        // also handles Delete, arrows, Home/End and clipboard keys.
        if (keyCode != 259 || !f_93623_ || value.isEmpty()) {
            return false;
        }
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        if (value.isEmpty() && hint != null) {
            graphics.m_280430_(font, hint, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0x707070);
        } else {
            graphics.m_280488_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0);
        }
    }
}
