package fr.miribex.jjkf3.limb;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

/**
 * The bearer's current stance, derived (never stored) from which legs and arms remain.
 *
 * <p>On the client it is read from {@link ClientLimbs}, on the server from {@link LimbState}.
 */
public enum Stance {
    /** Both legs remain. */
    STANDING,
    /** Exactly one leg lost. */
    ONE_LEGGED,
    /** Both legs lost, at least one arm left. */
    LEGLESS,
    /** Both legs and both arms lost. */
    CRAWLING,
    ;

    /**
     * Approximate share of the standing height made up by the legs.
     */
    public static final float LEG_SHARE = 0.39F;

    private static final float LYING_SHARE = 0.33F;

    public static Stance of(int lostMask) {
        // Only the legs decide the first three stances; the arms matter only once both legs are
        // gone.
        int legs = remaining(lostMask, BodyZone.RIGHT_LEG, BodyZone.LEFT_LEG);
        return switch (legs) {
            case 2 -> STANDING;
            case 1 -> ONE_LEGGED;
            // Legless with no arms left gives CRAWLING; any remaining arm keeps it LEGLESS.
            default -> remaining(lostMask, BodyZone.RIGHT_ARM, BodyZone.LEFT_ARM) == 0 ? CRAWLING : LEGLESS;
        };
    }

    /**
     * @return how many of the two zones are intact.
     */
    private static int remaining(int lostMask, BodyZone right, BodyZone left) {
        // A zone counts as remaining when its bit is clear, so the result is 0, 1 or 2.
        return ((lostMask & right.bit()) == 0 ? 1 : 0) + ((lostMask & left.bit()) == 0 ? 1 : 0);
    }

    /**
     * The stance of {@code entity}: the client reads {@link ClientLimbs}, the server reads
     * {@link LimbState}; without any limb data the entity is {@link #STANDING}.
     */
    public static Stance of(LivingEntity entity) {
        if (entity.m_9236_().m_5776_()) {
            return ClientLimbs.of(entity).map(body -> Stance.of(body.lost())).orElse(STANDING);
        }
        return LimbState.exists(entity) ? Stance.of(LimbState.of(entity).lostMask()) : STANDING;
    }

    public static boolean shapes(Pose pose) {
        // Only the standing and crouching poses take their shape from the stance.
        return pose == Pose.STANDING || pose == Pose.CROUCHING;
    }

    /**
     * The bearer's current height, as a multiple of their default height.
     */
    public float heightScale() {
        return switch (this) {
            // Example: LEGLESS is 1 - 0.39 = 0.61 of the default height.
            case LEGLESS -> 1F - LEG_SHARE;
            // CRAWLING is a fixed 0.33 of the default height, not worked out from the leg share.
            case CRAWLING -> LYING_SHARE;
            default -> 1F;
        };
    }

    public boolean isLegless() {
        // CRAWLING counts as legless too, since both legs are lost in it as well.
        return this == LEGLESS || this == CRAWLING;
    }
}
