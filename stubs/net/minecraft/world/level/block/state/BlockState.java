// Stand-in for Minecraft: net.minecraft.world.level.block.state.BlockState, with only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<String, Object> values;

    public BlockState(Block block) {
        this(block, new TreeMap<>());
    }

    private BlockState(Block block, Map<String, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_247087_() {
        return m_60795_() || block.fluid();
    }

    public FluidState m_60819_() {
        return block.fluid() ? FluidState.WATER : FluidState.EMPTY;
    }

    public float m_60800_(LevelAccessor level, BlockPos pos) {
        return block.hardness();
    }

    /**
     * Any property is accepted and a new object is built on each call, so states must be compared
     * with equals. Minecraft rejects a property the block lacks and returns shared state
     * instances.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<String, Object> copy = new TreeMap<>(values);
        copy.put(property.toString(), value);
        return new BlockState(block, copy);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return (T) values.get(property.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}" + (values.isEmpty() ? "" : values.toString().replace('{', '[').replace('}', ']').replace(", ", ","));
    }
}
