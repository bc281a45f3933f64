// Stand-in for Minecraft: net.minecraft.world.level.block.entity.ChestBlockEntity, with only the members the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    private final IItemHandler handler = new IItemHandler() {
        @Override
        public int getSlots() {
            return m_6643_();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return m_8020_(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            ItemStack held = m_8020_(slot);
            if (stack.m_41619_() || !held.m_41619_() && !ItemStack.m_150942_(held, stack)) return stack;
            int room = stack.m_41741_() - held.m_41613_();
            int moved = Math.min(room, stack.m_41613_());
            if (moved <= 0) return stack;
            if (!simulate) {
                ItemStack put = stack.m_41777_();
                if (held.m_41619_()) m_6836_(slot, put.m_41620_(moved));
                else held.m_41769_(moved);
            }
            ItemStack rest = stack.m_41777_();
            rest.m_41774_(moved);
            return rest.m_41619_() ? ItemStack.f_41583_ : rest;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack held = m_8020_(slot);
            if (held.m_41619_() || amount <= 0) return ItemStack.f_41583_;
            return simulate ? held.m_41777_().m_41620_(amount) : m_7407_(slot, amount);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    };

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        // Each call wraps the handler in a new LazyOptional that is never invalidated. The handler
        // spans only this chest's 27 slots, while Forge's chest hands out one covering both halves
        // of a double chest.
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> handler).cast() : super.getCapability(capability, side);
    }

    @Override
    public int m_6643_() {
        return items.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return items.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return items.m_7407_(slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return items.m_8016_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    /**
     * Any player counts as still in reach here. Minecraft's chest refuses a player farther than
     * eight blocks away.
     */
    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        items.m_6211_();
    }
}
