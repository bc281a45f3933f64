// Stand-in for Minecraft: net.minecraft.world.level.block.Block, with only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private static final Map<BlockState, Integer> IDS = new ConcurrentHashMap<>();
    @Nullable
    private final String name;
    private final boolean fluid;
    private final BlockState defaultState;

    public Block(Properties properties) {
        this(null, properties, false);
    }

    Block(String name, float hardness, boolean fluid) {
        this(name, Properties.m_284310_().m_60913_(hardness, hardness), fluid);
    }

    private Block(@Nullable String name, Properties properties, boolean fluid) {
        super(properties);
        this.name = name;
        this.fluid = fluid;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultState;
    }

    public float hardness() {
        return destroyTime;
    }

    public boolean fluid() {
        return fluid;
    }

    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    protected List<ItemStack> drops(BlockState state) {
        return new ArrayList<>();
    }

    /**
     * Ids are given out in the order states are first asked for, starting at 0, so they depend on
     * call order. Minecraft takes them from a fixed block-state registry.
     */
    public static int m_49956_(BlockState state) {
        return IDS.computeIfAbsent(state, s -> IDS.size());
    }

    /**
     * Level, position, block entity, breaker and tool are all ignored and no loot table is run,
     * unlike Minecraft. Only the block's own drops list counts, and it is empty unless a subclass
     * overrides it.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity entity,
                                           @Nullable Entity breaker, ItemStack tool) {
        return state.m_60734_().drops(state);
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id != null ? id.toString() : name != null ? "minecraft:" + name : getClass().getSimpleName();
    }
}
