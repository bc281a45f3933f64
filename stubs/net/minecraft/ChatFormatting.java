// Stand-in for Minecraft: net.minecraft.ChatFormatting, with only the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, DARK_PURPLE, GRAY, DARK_GRAY, AQUA, RED, LIGHT_PURPLE, YELLOW, BOLD, ITALIC
}
