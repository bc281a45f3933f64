// Stand-in for Minecraft: net.minecraft.world.item.TooltipFlag, with only the members the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();
}
