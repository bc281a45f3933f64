// Stand-in for Minecraft: net.minecraft.world.item.context.BlockPlaceContext, with only the members the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(player.m_9236_(), player, hand, stack, hit);
        // Keeps the clicked position only for air; Minecraft's also keeps replaceable blocks.
        relativePos = m_43725_().m_8055_(hit.m_82425_()).m_60795_() ? hit.m_82425_() : hit.m_82425_().m_121945_(hit.m_82434_());
    }

    @Override
    public BlockPos m_8083_() {
        return relativePos;
    }

    public boolean m_7059_() {
        return m_43725_().m_8055_(m_8083_()).m_60795_();
    }
}
