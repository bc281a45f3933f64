// Stand-in for Minecraft: net.minecraft.world.level.block.CropBlock, with only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class CropBlock extends Block {
    private static final Property<Integer> AGE = new Property<>("age");
    private final Item seed;

    public CropBlock(String name, Item seed) {
        super(name, 0.0F, false);
        this.seed = seed;
    }

    public BlockState m_52289_(int age) {
        return m_49966_().m_61124_(AGE, age);
    }

    /**
     * Default state lacks age here; Minecraft's starts at 0.
     */
    public boolean m_52307_(BlockState state) {
        Integer age = state.m_61143_(AGE);
        return age != null && age >= 7;
    }

    public ItemStack m_7397_(LevelAccessor level, BlockPos pos, BlockState state) {
        return new ItemStack(seed);
    }
}
