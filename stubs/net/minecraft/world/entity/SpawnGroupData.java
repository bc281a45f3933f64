// Stand-in for Minecraft: net.minecraft.world.entity.SpawnGroupData, with only the members the mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
