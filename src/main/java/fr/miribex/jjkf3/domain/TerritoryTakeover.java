/*
 * Lets the stronger side of a domain clash paint over the weaker side's barrier with its own
 * domain blocks. Every INTERVAL ticks tick checks that the caster and its clash opponent both hold
 * domains and that the clash feature is on. When the caster's advantage exceeds 0.5 it calls
 * cover, which converts only one slice of the barrier each time. The slice index is the tick count
 * divided by INTERVAL modulo the configured pass count, so consecutive runs cycle through every
 * slice. The domain blocks of each side come from strings in the entity's persistent data, parsed
 * into blocks.
 */
package fr.miribex.jjkf3.domain;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;

import java.util.Optional;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TerritoryTakeover {

    /** Ticks between takeover passes. */
    private static final int INTERVAL = 20;

    private static final TagKey<Block> BARRIER =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "barrier"));

    /** The caster's own domain blocks — the surfaces a takeover claims the territory with. */
    private static final String INSIDE = "domain_inside";
    private static final String FLOOR = "domain_floor";

    private static final String OLD_BLOCK = "old_block";

    /** Smallest radius around the loser that is never covered. */
    private static final double KEPT_RADIUS = 2.0;

    private TerritoryTakeover() {}

    /** Lets the winner of an ongoing clash cover the loser's barrier with its own blocks. */
    public static void tick(LivingEntity caster) {
        if (caster.f_19797_ % INTERVAL != 0 || !(caster.m_9236_() instanceof ServerLevel level)
                || !JjcDomains.hasDomain(caster) || !Jjkf3Features.DOMAIN_CLASH.isEnabled(level)) {
            return;
        }
        JjcDomains.clashOpponent(caster).filter(JjcDomains::hasDomain).ifPresent(opponent -> {
            float advantage = DomainClash.advantage(caster, opponent);
            if (advantage > 0.5F) {
                int passes = Jjkf3Config.domains().takeoverPasses();
                // Advantage is rescaled so that 0.5 gives dominance 0 and 1.0 gives 1, e.g. 0.75
                // gives 0.5. Math.floorMod throws when passes is zero, so the configured pass
                // count has to be positive.
                cover(level, caster, opponent, ((double) advantage - 0.5) * 2, Math.floorMod(caster.f_19797_ / INTERVAL, passes), passes);
            }
        });
    }

    /**
     * Replaces one phase slice of the loser's barrier with the winner's own blocks,
     * scattered so no clean seam forms.
     *
     * @return the number of blocks changed
     */
    public static int cover(ServerLevel level, LivingEntity winner, LivingEntity loser,
                            double dominance, int phase, int passes) {
        Optional<Block> mineInside = block(level, winner, INSIDE);
        Optional<Block> mineFloor = block(level, winner, FLOOR);
        Optional<Block> theirsInside = block(level, loser, INSIDE);
        Optional<Block> theirsFloor = block(level, loser, FLOOR);
        // Without both of its own blocks the winner has nothing to place. The loser's blocks may
        // be missing; then no block counts as theirs, and the scan still runs but changes nothing.
        if (mineInside.isEmpty() || mineFloor.isEmpty()) {
            return 0;
        }

        Vec3 center = JjcDomains.center(loser);
        int radius = (int) Math.ceil(JjcDomains.radius(level));
        // The spared zone shrinks as dominance grows: with a radius of 22, dominance 0.5 spares 11
        // blocks around the loser, and dominance 1.0 still spares KEPT_RADIUS, 2 blocks.
        double kept = Math.max(KEPT_RADIUS,
                radius * (1 - dominance));
        BlockPos origin = BlockPos.m_274446_(center);

        int covered = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // floorMod keeps the slice index non-negative for negative offsets. With 4
                    // passes and phase 1, offset (1,0,0) is taken but (0,1,0), which gives 3,
                    // waits for phase 3, so neighbouring blocks fall into different passes and no
                    // straight seam forms.
                    if (Math.floorMod(dx + 3 * dy + 7 * dz, passes) != phase
                            || dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    // The spared sphere is measured from the loser's current position to the
                    // block's center, not from the domain center, so it moves with the loser.
                    if (loser.m_20182_().m_82557_(Vec3.m_82512_(pos)) < kept * kept) {
                        continue;
                    }
                    BlockState state = level.m_8055_(pos);
                    // Only a barrier block that is also one of the loser's own two domain blocks
                    // is claimed, so other barrier blocks are left alone.
                    boolean theirs = state.m_204336_(BARRIER)
                            && (theirsInside.filter(state::m_60713_).isPresent()
                            || theirsFloor.filter(state::m_60713_).isPresent());
                    // Below the loser's center gets the floor block, everything else the inside block.
                    Block replacement = pos.m_123342_() < center.f_82480_ ? mineFloor.get() : mineInside.get();
                    // Blocks that already match the replacement are skipped, which also keeps them
                    // out of the count when both sides use the same block.
                    if (theirs && !state.m_60713_(replacement)) {
                        replace(level, pos, replacement.m_49966_());
                        covered++;
                    }
                }
            }
        }
        return covered;
    }

    private static void replace(ServerLevel level, BlockPos pos, BlockState state) {
        BlockEntity before = level.m_7702_(pos);
        // The stored original is read before the block changes, since setBlock replaces the block
        // entity.
        String original = before != null ? before.getPersistentData().m_128461_(OLD_BLOCK) : "";
        level.m_7731_(pos, state, 3);
        BlockEntity after = level.m_7702_(pos);
        if (after != null) { // carry the original block over to the new one
            after.getPersistentData().m_128359_(OLD_BLOCK, original);
        }
    }

    private static Optional<Block> block(ServerLevel level, LivingEntity caster, String key) {
        // An absent key reads as an empty string, which is treated like air as "no block".
        String id = caster.getPersistentData().m_128461_(key);
        if (id.isEmpty() || id.equals("minecraft:air")) {
            return Optional.empty();
        }
        try {
            // NBT is not allowed in the id and any properties are dropped, keeping just the block;
            // an id that fails to parse yields empty instead of an exception.
            return Optional.of(BlockStateParser.m_245437_(level.m_246945_(Registries.f_256747_), id, false).f_234748_().m_60734_());
        } catch (CommandSyntaxException e) {
            return Optional.empty();
        }
    }
}
