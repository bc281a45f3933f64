// Stand-in for Minecraft: net.minecraft.client.KeyMapping, with only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final String category;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public KeyMapping(String name, int key, String category) {
        this(name, InputConstants.Type.KEYSYM, key, category);
    }

    public static KeyMapping jjkf3$byName(String name) {
        return ALL.stream().filter(mapping -> mapping.name.equals(name)).findFirst().orElse(null);
    }

    public void jjkf3$press() {
        m_7249_(true);
        clicks++;
    }

    public void jjkf3$release() {
        m_7249_(false);
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean m_90857_() {
        return down;
    }

    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return type == InputConstants.Type.KEYSYM ? keyCode == key : scanCode == key;
    }

    /**
     * For keys outside printable ASCII this stub gives the translation key key.keyboard plus the
     * code number; Minecraft instead shows the key's own display name, from translation keys named
     * after the key such as key.keyboard.space.
     */
    public Component m_90863_() {
        return key > 32 && key < 127
                ? Component.m_237113_(String.valueOf((char) key))
                : Component.m_237115_("key.keyboard." + key);
    }
}
