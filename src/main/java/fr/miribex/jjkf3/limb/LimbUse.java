package fr.miribex.jjkf3.limb;

/**
 * How much a motion uses each limb.
 */
public record LimbUse(float rightArm, float leftArm, float rightLeg, float leftLeg) {

    /** No use of any limb. */
    public static final LimbUse NONE = new LimbUse(0f, 0f, 0f, 0f);

    /** The mirror is preferred only if it misses less than this fraction of the straight use. */
    private static final float CLEAR_GAIN = 0.6f;
    /** Share of the total use the missing limbs must carry before mirroring is considered. */
    private static final float SIGNIFICANT_SHARE = 0.2f;

    /** Adds use to one limb; any other zone leaves this unchanged. */
    public LimbUse with(BodyZone zone, float share) {
        return switch (zone) {
            case RIGHT_ARM -> new LimbUse(rightArm + share, leftArm, rightLeg, leftLeg);
            case LEFT_ARM -> new LimbUse(rightArm, leftArm + share, rightLeg, leftLeg);
            case RIGHT_LEG -> new LimbUse(rightArm, leftArm, rightLeg + share, leftLeg);
            case LEFT_LEG -> new LimbUse(rightArm, leftArm, rightLeg, leftLeg + share);
            // Zones other than the four limbs carry no use, so they change nothing.
            default -> this;
        };
    }

    /** Sum of both uses, limb by limb. */
    public LimbUse plus(LimbUse other) {
        return new LimbUse(
                rightArm + other.rightArm,
                leftArm + other.leftArm,
                rightLeg + other.rightLeg,
                leftLeg + other.leftLeg);
    }

    /** The same use with left and right swapped. */
    public LimbUse mirrored() {
        return new LimbUse(leftArm, rightArm, leftLeg, rightLeg);
    }

    /** Use carried by the limbs whose bits are set in {@code lostMask}. */
    public float missed(int lostMask) {
        return ((lostMask & BodyZone.RIGHT_ARM.bit()) != 0 ? rightArm : 0f)
                + ((lostMask & BodyZone.LEFT_ARM.bit()) != 0 ? leftArm : 0f)
                + ((lostMask & BodyZone.RIGHT_LEG.bit()) != 0 ? rightLeg : 0f)
                + ((lostMask & BodyZone.LEFT_LEG.bit()) != 0 ? leftLeg : 0f);
    }

    /**
     * Whether the mirrored use is worth preferring.
     * <p>
     * Only when the lost limbs carry a significant share of the use, and the mirror would miss
     * clearly less of it.
     */
    public boolean prefersMirror(int lostMask) {
        float straight = missed(lostMask);
        float total = rightArm + leftArm + rightLeg + leftLeg;
        // Example: a use of 1 on the right arm with the right arm lost: straight is 1, the total
        // is 1, and the mirror misses 0, which is less than 0.6, so the mirror is preferred.
        return straight > 0f
                && straight >= total * SIGNIFICANT_SHARE
                && mirrored().missed(lostMask) < straight * CLEAR_GAIN;
    }
}
