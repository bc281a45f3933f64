// Stand-in for Minecraft: net.minecraft.world.item.BlockItem, with only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    /** Places the block in the clicked air, else against the clicked face, where nothing stands; the server places it. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = level.m_8055_(context.m_8083_()).m_60795_() ? context.m_8083_() : context.m_8083_().m_121945_(context.m_43719_());
        // Default state and air only, unlike Minecraft, which uses the placement state and also
        // replaces replaceable blocks.
        BlockState state = block.m_49966_();
        if (!level.m_8055_(pos).m_60795_() || !level.m_45752_(state, pos, CollisionContext.m_82750_(context.m_43723_()))) {
            return InteractionResult.FAIL;
        }
        if (!level.m_5776_()) {
            level.m_7731_(pos, state, 3);
            if (context.m_43723_() == null || !context.m_43723_().m_7500_()) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
