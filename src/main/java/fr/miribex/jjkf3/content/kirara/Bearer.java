package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * One point bearing a star: a being carrying it, or a block.
 *
 * <p>A bearer records which stars it has reached ({@link #reached}) and may
 * approach another star only once every star between the two has been reached.
 */
abstract sealed class Bearer permits Bearer.Being, Bearer.Place {
    /**
     * The star this point carries; reassigned only by restar, which also resets the reached set.
     */
    private Star star;
    /** Bitset of the stars this point has reached, starting with its own. */
    private int reached;
    /**
     * Game time, in ticks, from which the point counts as expired.
     */
    private long expiresAt;
    /**
     * Cleared by restar so a new star is drawn afresh.
     */
    private boolean drawn;

    Bearer(Star star, long expiresAt) {
        this.star = star;
        // A point always counts as having reached its own star, so the bit for its own ordinal is
        // set from the start.
        this.reached = star.bit();
        this.expiresAt = expiresAt;
    }

    Star star() {
        return star;
    }

    long expiresAt() {
        return expiresAt;
    }

    /** Replaces the star of this point, resetting what it has reached. */
    void restar(Star star, long expiresAt) {
        this.star = star;
        // Reached stars belong to the old star, so they are dropped and only the new star's bit is
        // kept.
        this.reached = star.bit();
        this.expiresAt = expiresAt;
        this.drawn = false;
    }

    /** Records a star this point has just touched. */
    void reach(Star other) {
        // Bits only accumulate; repeating a star leaves the set unchanged.
        reached |= other.bit();
    }

    boolean isDrawn() {
        return drawn;
    }

    void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    /** Every star between this point's star and {@code other} must already have been reached. */
    boolean mayApproach(Star other) {
        return star.mayApproach(other, reached);
    }

    boolean isExpired(long gameTime) {
        // Inclusive: the point is expired on the very tick equal to expiresAt.
        return gameTime >= expiresAt;
    }

    abstract Vec3 center();

    abstract double radius();

    /** Has the point disappeared (dead or removed being, block turned to air). */
    abstract boolean isGone(ServerLevel level);

    /** The cursed output of a being; unlimited for a place. */
    abstract double output();

    /** Whether the point can be moved; creative and spectator players cannot. */
    abstract boolean isMobile();

    abstract void push(Vec3 velocity);

    abstract Vec3 velocity();

    /** A point carried by a living entity. */
    static final class Being extends Bearer {
        private final LivingEntity entity;

        Being(LivingEntity entity, Star star, long expiresAt) {
            super(star, expiresAt);
            this.entity = entity;
        }

        LivingEntity entity() {
            return entity;
        }

        @Override
        Vec3 center() {
            // Centre of the body: position raised by half the entity's height.
            return entity.m_20182_().m_82520_(0.0, entity.m_20206_() / 2.0F, 0.0);
        }

        @Override
        double radius() {
            // Half the larger of width and height, e.g. width 0.6 and height 1.8 give 0.9.
            return Math.max(entity.m_20205_(), entity.m_20206_()) / 2.0F;
        }

        @Override
        boolean isGone(ServerLevel level) {
            // A being that changed level counts as gone for this level's ticks.
            return !entity.m_6084_() || entity.m_213877_() || entity.m_9236_() != level;
        }

        @Override
        double output() {
            // Non-players get an output derived from their maximum health.
            return entity instanceof Player player
                ? JjcPlayer.of(player).map(JjcPlayer::cursedEnergy).orElse(0.0)
                : entity.m_21233_() * 10.0F;
        }

        @Override
        boolean isMobile() {
            // Only creative or spectator players are fixed; every other being can be pushed.
            return !(entity instanceof Player player && (player.m_7500_() || player.m_5833_()));
        }

        @Override
        void push(Vec3 velocity) {
            // Sets the velocity outright rather than adding to it.
            entity.m_20256_(velocity);
            // Flags the motion so the new velocity is sent to clients.
            entity.f_19864_ = true;
            // Resets fall distance so a pull does not end in fall damage.
            entity.f_19789_ = 0.0F;
        }

        @Override
        Vec3 velocity() {
            return entity.m_20184_();
        }
    }

    /** A point anchored to a block: it never moves. */
    static final class Place extends Bearer {
        private final BlockPos pos;

        Place(BlockPos pos, Star star, long expiresAt) {
            super(star, expiresAt);
            // Stores an immutable copy, so later changes to a mutable position passed in do not
            // move the place.
            this.pos = pos.m_7949_();
        }

        BlockPos pos() {
            return pos;
        }

        @Override
        Vec3 center() {
            return Vec3.m_82512_(pos);
        }

        @Override
        double radius() {
            return 0.5;
        }

        @Override
        boolean isGone(ServerLevel level) {
            // A place is gone once its block is air.
            return level.m_8055_(pos).m_60795_();
        }

        @Override
        double output() {
            // Unlimited output, so a block always outmatches any being.
            return Double.MAX_VALUE;
        }

        @Override
        boolean isMobile() {
            return false;
        }

        @Override
        void push(Vec3 velocity) {
            // A block is never moved.
        }

        @Override
        Vec3 velocity() {
            return Vec3.f_82478_;
        }
    }
}
