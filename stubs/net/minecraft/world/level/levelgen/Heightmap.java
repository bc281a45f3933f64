// Stand-in for Minecraft: net.minecraft.world.level.levelgen.Heightmap, with only the members the mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
