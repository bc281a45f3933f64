// Stand-in for Minecraft: net.minecraft.world.level.block.entity.BlockEntity, with only the members the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity {
    private final CompoundTag persistentData = new CompoundTag();

    /**
     * Position and state are dropped here, while Minecraft's block entity keeps both.
     */
    public BlockEntity(BlockPos pos, BlockState state) {
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /**
     * Empty here. In Minecraft this marks the chunk as needing a save.
     */
    public void m_6596_() {
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return getCapability(capability, null);
    }
}
