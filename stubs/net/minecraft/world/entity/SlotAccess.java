// Stand-in for Minecraft: net.minecraft.world.entity.SlotAccess, with only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    SlotAccess NULL = new SlotAccess() {
        public ItemStack get() { return ItemStack.f_41583_; }
        public boolean m_142104_(ItemStack stack) { return false; }
    };

    ItemStack get();
    boolean m_142104_(ItemStack stack);
}
