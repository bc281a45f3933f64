// Stand-in for Minecraft: net.minecraft.world.item.ItemDisplayContext, with only the members the mod calls.
package net.minecraft.world.item;

/**
 * Only two of Minecraft's contexts, so ordinals differ from it.
 */
public enum ItemDisplayContext { GUI, FIXED }
