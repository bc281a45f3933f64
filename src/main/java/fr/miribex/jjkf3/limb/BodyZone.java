package fr.miribex.jjkf3.limb;

import java.util.List;

/**
 * The parts of the body a limb state tracks.
 */
public enum BodyZone {
    /**
     * First flag: the zone falls off when lost; second: losing it is lethal.
     */
    HEAD(true, true),
    HEART(false, true),
    BODY(false, false),
    RIGHT_ARM(true, false),
    LEFT_ARM(true, false),
    RIGHT_LEG(true, false),
    LEFT_LEG(true, false);

    /**
     * The order in which lost zones are healed.
     */
    public static final List<BodyZone> HEALING_ORDER = List.of(HEAD, HEART, BODY, RIGHT_LEG, LEFT_LEG, RIGHT_ARM, LEFT_ARM);

    /**
     * Declaration order sets ordinal and so each zone's bit; reordering changes stored masks.
     */
    private final boolean fallsOff;
    private final boolean vital;

    BodyZone(boolean fallsOff, boolean vital) {
        this.fallsOff = fallsOff;
        this.vital = vital;
    }

    /**
     * Whether a lost zone falls off the body.
     */
    public boolean fallsOff() {
        return fallsOff;
    }

    /**
     * Whether losing this zone is lethal.
     */
    public boolean isVital() {
        return vital;
    }

    /**
     * Whether this zone can be lost at all; the torso cannot.
     */
    public boolean canBeLost() {
        return this != BODY;
    }

    /** This zone's bit in a zone bit mask. */
    int bit() {
        // HEAD is bit 1, LEFT_LEG bit 64; all seven zones fit in an int.
        return 1 << ordinal();
    }
}
