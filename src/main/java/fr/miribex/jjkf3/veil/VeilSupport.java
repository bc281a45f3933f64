package fr.miribex.jjkf3.veil;

import fr.miribex.jjkf3.block.Jjkf3Blocks;
import fr.miribex.jjkf3.client.VeilScreens;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The veil support block: an anchored veil stands on one, and falls with it. Using the block opens
 * the veil screen for it.
 */
public final class VeilSupport extends Block {

    public VeilSupport() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 6.0F));
    }

    /** The registered block; not to be read before registration. */
    public static Block block() {
        return Jjkf3Blocks.VEIL_SUPPORT.get();
    }

    /**
     * This runs on both sides; only the client branch opens anything.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The screen is opened on the client; the server only confirms the use.
        if (level.m_5776_()) {
            // The double lambda keeps VeilScreens, a client class, from loading on a dedicated
            // server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VeilScreens.open(pos));
        }
        // Both sides build the result from the same check, so client and server agree on the
        // outcome of the use.
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
