// Stand-in for Minecraft: net.minecraft.world.level.material.FluidState, with only the members the mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);
    private final boolean fluid;

    private FluidState(boolean fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return !fluid;
    }
}
