// Stand-in for Minecraft: net.minecraft.world.entity.player.Inventory, with only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public final Player player;
    public int f_35977_;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack stack : list) if (!stack.m_41619_()) return false;
        return true;
    }

    public ItemStack m_8020_(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(slot[0]);
    }

    public void m_6836_(int index, ItemStack stack) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        if (list != null) list.set(slot[0], stack);
    }

    public ItemStack m_7407_(int index, int count) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        int moved = Math.min(count, stack.m_41613_());
        taken.m_41774_(taken.m_41613_() - moved);
        stack.m_41774_(moved);
        if (stack.m_41619_()) m_6836_(index, ItemStack.f_41583_);
        return taken;
    }

    public ItemStack m_8016_(int index) {
        ItemStack stack = m_8020_(index);
        m_6836_(index, ItemStack.f_41583_);
        return stack;
    }

    /**
     * Empty body here, while Minecraft's Inventory counts each change in this method.
     */
    public void m_6596_() {}
    /**
     * Ignores the argument and only checks that the owner is not removed, while Minecraft also
     * requires the given player within eight blocks of the owner.
     */
    public boolean m_6542_(Player player) { return !this.player.m_213877_(); }

    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }

    /**
     * Only merges into and fills the 36 main slots in index order, while Minecraft first tops up
     * the selected hotbar stack and the offhand and puts damaged items only into empty slots.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack held = f_35974_.get(i);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack) && held.m_41613_() < held.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                held.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41774_(stack.m_41613_());
            }
        }
        return stack.m_41619_(); // true only when all of it went in: callers drop what is left
    }

    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack held : list) if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) return true;
        return false;
    }

    /**
     * Ignores craftSlots and the stack held on the cursor, both of which Minecraft's version also
     * counts and clears.
     */
    public int m_36022_(Predicate<ItemStack> filter, int maxCount, Container craftSlots) {
        int counted = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_() || !filter.test(stack)) continue;
            int take = maxCount < 0 ? stack.m_41613_() : Math.min(maxCount - counted, stack.m_41613_());
            counted += take;
            if (maxCount != 0) {
                stack.m_41774_(take);
                if (stack.m_41619_()) m_6836_(i, ItemStack.f_41583_);
            }
            if (maxCount > 0 && counted >= maxCount) break;
        }
        return counted;
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    public void dropAll() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (stack.m_41619_()) continue;
                player.m_7197_(stack, true, false);
                list.set(i, ItemStack.f_41583_);
            }
        }
    }

    private static int savedSlot(int index) {
        return index < 36 ? index : index < 40 ? 100 + index - 36 : 150;
    }

    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Slot", savedSlot(i));
            stack.m_41739_(tag);
            list.add(tag);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128451_("Slot");
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot >= 0 && slot < 36) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, stack);
            else if (slot == 150) f_35976_.set(0, stack);
        }
    }
}
