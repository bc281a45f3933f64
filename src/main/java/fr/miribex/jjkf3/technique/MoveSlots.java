package fr.miribex.jjkf3.technique;

/**
 * The slot layout every technique shares: basic attacks in slots 0 - 2, technique moves in 3 - 20
 * with the domain on 20, and cancelling the domain on 21.
 */
public final class MoveSlots {

    /** The first selectable slot. */
    public static final int FIRST = 0;

    /**
     * The highest selectable slot, the same as CANCEL_DOMAIN.
     */
    public static final int LAST = 21;

    /** The last of the basic attack slots. */
    public static final int LAST_BASIC_ATTACK = 2;

    /** Slots below this are attacks; the rest are moves. */
    public static final int FIRST_TECHNIQUE_MOVE = 3;

    /** Domain Expansion. */
    public static final int DOMAIN = 20;

    /** Lowering the active domain. */
    public static final int CANCEL_DOMAIN = 21;

    private MoveSlots() {}

    public static boolean isBasicAttack(int slot) {
        return slot >= 0 && slot <= LAST_BASIC_ATTACK;
    }

    public static boolean isTechniqueSlot(int slot) {
        return slot >= FIRST_TECHNIQUE_MOVE && slot <= DOMAIN;
    }

    /**
     * Steps {@code direction} slots through all twenty-two slots, wrapping around.
     */
    public static int step(int slot, int direction) {
        // Wraps over 22 slots: stepping -1 from 0 gives 21, and +1 from 21 gives 0.
        return Math.floorMod(slot + direction, CANCEL_DOMAIN + 1);
    }

    /**
     * Wraps any slot number into the 0 - 21 range.
     */
    public static int wrap(int slot) {
        return Math.floorMod(slot, CANCEL_DOMAIN + 1);
    }
}
