/*
 * Decides whether a player may breach a domain barrier and carries out the breach. canBreach asks
 * the feature switch for the player's level and, only when it is on, whether the player holds a
 * domain. breach swaps each barrier-tagged block within RADIUS of a center for the block
 * registered as HOLE. The new block keeps the previous block entity's "old_block" string, records
 * the replaced barrier state and its distance, and particles and a sound follow.
 */
package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class DomainTraveler {

    private static final TagKey<Block> BARRIER =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "barrier"));
    private static final ResourceLocation HOLE =
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "domain_hole");
    private static final double RADIUS = 1.6;

    private DomainTraveler() {}

    public static boolean isBarrier(BlockState state) {
        return state.m_204336_(BARRIER);
    }

    /** Only a player who has a domain may breach a barrier, and only while the feature is enabled. */
    public static boolean canBreach(ServerPlayer player) {
        return Jjkf3Features.BARRIER_BREACHES.isEnabled(player.m_9236_())
                && JjcDomains.hasDomain(player);
    }

    /** Replaces the barriers sealing the breach with the domain's opening, keeping what stood there. */
    public static void breach(ServerLevel level, BlockPos center) {
        Block hole = ForgeRegistries.BLOCKS.getValue(HOLE);
        if (hole == null) {
            return;
        }
        // With RADIUS 1.6 this is 2, so the loop walks a 5×5×5 cube; the distance test keeps
        // offsets whose squared length is 0, 1 or 2, which is 19 positions, while a corner such as
        // (1,1,1) at √3 ≈ 1.73 is skipped.
        int reach = (int) Math.ceil(RADIUS);
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-reach, -reach, -reach),
                center.m_7918_(reach, reach, reach))) {
            double distance = Math.sqrt(pos.m_123331_(center));
            BlockState barrier = level.m_8055_(pos);
            if (distance > RADIUS || !barrier.m_204336_(BARRIER)) {
                continue;
            }

            BlockEntity before = level.m_7702_(pos);
            // This must be read before setBlock, because placing the hole replaces the block
            // entity; with no block entity the empty string is carried on instead.
            String oldBlock = before != null ? before.getPersistentData().m_128461_("old_block") : "";
            // The positions yielded by the cube iteration are reused mutable objects, so an
            // immutable copy is taken before it is handed to the level.
            BlockPos at = pos.m_7949_();
            // Flag 3 both notifies neighbours and sends the change to clients.
            level.m_7731_(at, hole.m_49966_(), 3);

            BlockEntity after = level.m_7702_(at);
            if (after != null) {
                after.getPersistentData().m_128359_("old_block", oldBlock);
                after.getPersistentData().m_128359_("old_barrier",
                        ("" + barrier).replace("}", "").replace("Block{", ""));
                // The distance from the center is stored, e.g. 0 for the center block, 1.0 for a
                // face neighbour and about 1.41 for an edge neighbour.
                after.getPersistentData().m_128347_("delay_time", distance);
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, barrier),
                    at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.1);
        }
        // The sound plays once per call even when no barrier block was in range; only a missing
        // hole block skips it.
        level.m_5594_(
                null, center, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.8F);
    }
}
