// Stand-in for Minecraft: net.minecraft.world.level.chunk.LevelChunk, with only the members the mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    public final int x;
    public final int z;

    public LevelChunk(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
