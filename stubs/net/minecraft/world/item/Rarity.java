// Stand-in for Minecraft: net.minecraft.world.item.Rarity, with only the members the mod calls.
package net.minecraft.world.item;

/**
 * Only one of Minecraft's four rarities, so ordinals differ.
 */
public enum Rarity { EPIC }
