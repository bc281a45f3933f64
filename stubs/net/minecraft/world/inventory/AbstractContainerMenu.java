// Stand-in for Minecraft: net.minecraft.world.inventory.AbstractContainerMenu, with only the members the mod calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int id) {
        this.f_38840_ = id;
        this.menuType = menuType;
    }

    // Stub-only: the menu's type, which the client uses to build its own menu and screen.
    public MenuType<?> jjkf3$type() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /**
     * Empty here, while Minecraft's version sends changed slots and data to the menu's listeners.
     */
    public void m_38946_() {
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.m_7993_();
                int limit = Math.min(slot.m_5866_(stack), stack.m_41741_());
                if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(stack, held) && held.m_41613_() < limit) {
                    int amount = Math.min(stack.m_41613_(), limit - held.m_41613_());
                    held.m_41769_(amount);
                    stack.m_41774_(amount);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && held.m_41619_()) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), limit)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
