// Stand-in for Minecraft: net.minecraft.world.level.LevelAccessor, with only the members the mod calls.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean m_5776_();
}
