/*
 * Drives a puppet's mining or farming one call at a time, as a small state machine kept in its
 * fields. It picks a target block near the puppet's post, walks within reach, acts on the block
 * after a few calls and keeps the drops in the puppet's carried list. Once at least FULL items are
 * carried, or a search finds nothing while items are carried, it switches to depositing into the
 * nearest container with an item handler and drops what cannot be stored. mine and farm share work
 * and differ only in the search and the action; reset clears the target and flags, and isFinished
 * reports when a search found nothing.
 */
package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/** Mining and farming work of a puppet around its post. */
final class PuppetWork {

    /**
     * Distance from the puppet to a block centre within which it acts instead of walking.
     */
    private static final double REACH = 3.0;
    /** Pace of work; a block is acted on every WORK_INTERVAL / 2 calls. */
    private static final int WORK_INTERVAL = 10;

    /** Item count carried before the puppet goes to empty its load. */
    private static final int FULL = 256;

    private final MechamaruPuppet puppet;
    /** The block currently worked on. */
    private BlockPos target;
    /**
     * While set, every call goes to deposit instead of work.
     */
    private boolean depositing;
    /**
     * Set when a search finds no target; harvest clears it again.
     */
    private boolean finished;
    /**
     * Counts calls spent facing the current target; reset leaves it as it is.
     */
    private int working;

    PuppetWork(final MechamaruPuppet puppet) {
        this.puppet = puppet;
    }

    void reset() {
        target = null;
        depositing = false;
        finished = false;
    }

    /** Mines the blocks below its post, keeping what they drop. */
    void mine() {
        work(this::nextBlockToMine, this::dig);
    }

    /** Harvests ripe crops around its post and replants them. */
    void farm() {
        work(this::nextRipeCrop, this::harvest);
    }

    private void work(final Supplier<Optional<BlockPos>> next, final Consumer<BlockPos> act) {
        // Runs only on the server.
        if (!(puppet.m_9236_() instanceof ServerLevel)) {
            return;
        }
        // Depositing takes priority over the next target.
        if (depositing || carriedCount() >= FULL) {
            deposit();
            return;
        }
        // The target is searched for again when there is none or when it has turned to air, for
        // example after someone else broke it.
        if (target == null || puppet.m_9236_().m_8055_(target).m_60795_()) {
            target = next.get().orElse(null);
            if (target == null) {
                // Nothing left to work; empty the load even if it is not full.
                if (carriedCount() > 0) {
                    depositing = true;
                }
                finished = true;
                return;
            }
        }
        final Vec3 at = Vec3.m_82512_(target);
        // While out of reach, each call only walks toward the block.
        if (puppet.m_20182_().m_82554_(at) > REACH) {
            puppet.walkTo(at);
            return;
        }
        puppet.m_21563_().m_24946_(at.f_82479_, at.f_82480_, at.f_82481_);
        // With WORK_INTERVAL 10, the action happens on the fifth call in reach; the target is then
        // cleared, so the next call searches again.
        if (++working >= WORK_INTERVAL / 2) {
            working = 0;
            puppet.m_6674_(InteractionHand.MAIN_HAND);
            act.accept(target);
            target = null;
        }
    }

    /**
     * Scans layers from the one directly below the post downward, each a square of side
     * 2×radius+1; radius 2 and depth 3 cover 5×5 blocks at one, two and three below. Air, blocks
     * holding fluid, blocks with negative hardness and blocks with a block entity are skipped.
     */
    private Optional<BlockPos> nextBlockToMine() {
        final int radius = Jjkf3Config.mechamaru().workRadius();
        final BlockPos post = puppet.post();
        for (int depth = 0; depth < Jjkf3Config.mechamaru().mineDepth(); depth++) {
            for (final BlockPos pos : BlockPos.m_121940_(
                    post.m_7918_(-radius, -1 - depth, -radius), post.m_7918_(radius, -1 - depth, radius))) {
                final BlockState state = puppet.m_9236_().m_8055_(pos);
                if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(puppet.m_9236_(), pos) < 0.0f
                        || puppet.m_9236_().m_7702_(pos) != null) {
                    continue;
                }
                // The iterator reuses one mutable position, so an immutable copy is returned.
                return Optional.of(pos.m_7949_());
            }
        }
        return Optional.empty();
    }

    private void dig(final BlockPos pos) {
        final ServerLevel level = (ServerLevel) puppet.m_9236_();
        final BlockState state = level.m_8055_(pos);
        // The drops are worked out as for breaking by hand with no tool and kept, and then the
        // block is destroyed without dropping, so the items are not doubled.
        keep(Block.m_49874_(state, level, pos, null, puppet, ItemStack.f_41583_));
        level.m_46953_(pos, false, puppet);
    }

    private Optional<BlockPos> nextRipeCrop() {
        final int radius = Jjkf3Config.mechamaru().workRadius();
        final BlockPos post = puppet.post();
        // Searches a box from one below to one above the post and returns the first mature crop
        // found.
        for (final BlockPos pos : BlockPos.m_121940_(post.m_7918_(-radius, -1, -radius), post.m_7918_(radius, 1, radius))) {
            final BlockState state = puppet.m_9236_().m_8055_(pos);
            if (state.m_60734_() instanceof final CropBlock crop && crop.m_52307_(state)) {
                return Optional.of(pos.m_7949_());
            }
        }
        return Optional.empty();
    }

    private void harvest(final BlockPos pos) {
        final ServerLevel level = (ServerLevel) puppet.m_9236_();
        final BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof final CropBlock crop)) {
            return;
        }
        final List<ItemStack> drops = Block.m_49874_(state, level, pos, null, puppet, ItemStack.f_41583_);
        // One seed goes back into the ground; the rest is kept.
        final ItemStack seed = crop.m_7397_(level, pos, state);
        // The crop's clone item is treated as its seed; the first drop of that item loses one, so
        // drops of 3 seeds and a wheat keep 2 seeds and the wheat.
        for (final ItemStack drop : drops) {
            if (ItemStack.m_41656_(drop, seed)) {
                drop.m_41774_(1);
                break;
            }
        }
        keep(drops);
        // The crop is set back to age 0 in place, and flag 3 updates neighbours and clients.
        level.m_7731_(pos, crop.m_52289_(0), 3);
        level.m_46796_(2001, pos, Block.m_49956_(state));
        // A harvest means there is still work; keep going.
        finished = false;
    }

    private void keep(final List<ItemStack> stacks) {
        for (final ItemStack stack : stacks) {
            ItemStack rest = stack.m_41777_();
            // Slots are visited in order, so the remainder goes to whichever comes first, an empty
            // slot or a matching stack with room; anything left over is spawned at the puppet.
            for (int slot = 0; slot < puppet.carried().size() && !rest.m_41619_(); slot++) {
                final ItemStack held = puppet.carried().get(slot);
                if (held.m_41619_()) {
                    puppet.carried().set(slot, rest);
                    rest = ItemStack.f_41583_;
                } else if (ItemStack.m_150942_(held, rest) && held.m_41613_() < held.m_41741_()) {
                    final int moved = Math.min(rest.m_41613_(), held.m_41741_() - held.m_41613_());
                    held.m_41769_(moved);
                    rest.m_41774_(moved);
                }
            }
            if (!rest.m_41619_()) {
                puppet.m_19983_(rest);
            }
        }
    }

    private void deposit() {
        final Optional<BlockPos> chest = nearestChest();
        if (chest.isEmpty()) {
            // No container nearby: everything is dropped.
            dropCarried();
            depositing = false;
            return;
        }
        final Vec3 at = Vec3.m_82512_(chest.get());
        if (puppet.m_20182_().m_82554_(at) > REACH) {
            puppet.walkTo(at);
            return;
        }
        final BlockEntity container = puppet.m_9236_().m_7702_(chest.get());
        // The handler is asked for the top side; without one, nothing is inserted.
        final Optional<IItemHandler> handler = container == null ? Optional.empty()
                : container.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve();
        // Items the container cannot take stay carried, unless the load is still FULL, in which case
        // they are dropped; depositing is then cleared, so work resumes until FULL is reached again.
        handler.ifPresent(items -> puppet.carried().replaceAll(stack -> stack.m_41619_() ? stack
                : ItemHandlerHelper.insertItemStacked(items, stack, false)));
        if (carriedCount() >= FULL) {
            dropCarried();
        }
        depositing = false;
    }

    private void dropCarried() {
        puppet.carried().replaceAll(stack -> {
            puppet.m_19983_(stack);
            return ItemStack.f_41583_;
        });
    }

    private Optional<BlockPos> nearestChest() {
        // The search area is 4 blocks wider than the work area and spans 2 above and below the
        // post; on equal distance, the first block found is kept.
        final int radius = Jjkf3Config.mechamaru().workRadius() + 4;
        final BlockPos post = puppet.post();
        BlockPos best = null;
        for (final BlockPos pos : BlockPos.m_121940_(post.m_7918_(-radius, -2, -radius), post.m_7918_(radius, 2, radius))) {
            final BlockEntity entity = puppet.m_9236_().m_7702_(pos);
            if (entity == null || !entity.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()) {
                continue;
            }
            if (best == null || pos.m_123331_(post) < best.m_123331_(post)) {
                best = pos.m_7949_();
            }
        }
        return Optional.ofNullable(best);
    }

    private int carriedCount() {
        // Counts items rather than slots, so four full stacks of 64 reach FULL.
        return puppet.carried().stream().mapToInt(ItemStack::m_41613_).sum();
    }

    boolean isFinished() {
        return finished;
    }
}
