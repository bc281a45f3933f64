// Stand-in for Minecraft: com.mojang.blaze3d.platform.InputConstants, with only the members the mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_J = 74;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
