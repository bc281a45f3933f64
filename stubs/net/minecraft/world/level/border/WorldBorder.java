// Stand-in for Minecraft: net.minecraft.world.level.border.WorldBorder, with only the members the mod calls.
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public void m_61949_(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void m_61917_(double size) {
        this.size = size;
    }
}
