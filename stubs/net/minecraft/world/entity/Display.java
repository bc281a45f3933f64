// Stand-in for Minecraft: net.minecraft.world.entity.Display, with only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * ItemDisplay keeps its item in a plain field rather than synced entity data, and saves only that
 * item, not the game's display settings.
 */
public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    public static class ItemDisplay extends Display {
        private ItemStack item = ItemStack.f_41583_;
        private final SlotAccess slot = new SlotAccess() {
            public ItemStack get() { return item; }
            public boolean m_142104_(ItemStack stack) { item = stack; return true; }
        };

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public ItemStack getItemStack() { return item; }

        @Override
        public SlotAccess m_141942_(int index) { return index == 0 ? slot : SlotAccess.NULL; }

        @Override
        protected void m_7380_(CompoundTag tag) {
            if (!item.m_41619_()) tag.m_128365_("item", item.m_41739_(new CompoundTag()));
        }

        @Override
        protected void m_7378_(CompoundTag tag) {
            if (tag.m_128441_("item")) item = ItemStack.m_41712_(tag.m_128469_("item"));
        }
    }
}
