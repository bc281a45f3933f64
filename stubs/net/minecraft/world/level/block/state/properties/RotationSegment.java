// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.RotationSegment, with only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    public static int m_246374_(float degrees) {
        return Math.round(degrees / 22.5F) & 15;
    }
}
