// Stand-in for Minecraft: net.minecraft.world.entity.monster.Enemy, with only the members the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
