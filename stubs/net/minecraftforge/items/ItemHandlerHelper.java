// Stand-in for Forge: net.minecraftforge.items.ItemHandlerHelper, with only the members the mod calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    // Fills slots that already hold something first, then empty ones; returns what is left over.
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) {
            return stack;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                if (inventory.getStackInSlot(slot).m_41619_() == (pass == 0)) {
                    continue;
                }
                stack = inventory.insertItem(slot, stack, simulate);
                if (stack.m_41619_()) {
                    return stack;
                }
            }
        }
        return stack;
    }
}
