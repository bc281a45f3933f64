// Stand-in for Minecraft: net.minecraft.world.entity.MobCategory, with only the members the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
