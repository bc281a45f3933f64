// Stand-in for Minecraft: net.minecraft.client.renderer.LevelRenderer, with only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    public static int m_109541_(Level level, BlockPos pos) {
        // Fixed full brightness, whatever the level and position.
        return 0xF000F0;
    }
}
