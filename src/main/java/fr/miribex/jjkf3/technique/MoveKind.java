package fr.miribex.jjkf3.technique;

/**
 * The character a move has once it casts.
 */
public enum MoveKind {
    /** Cursed energy. */
    CURSED(false, false),

    /** Physical execution. */
    PHYSICAL(true, false),

    /** A passive move. */
    PASSIVE(false, true);

    private final boolean physical;
    private final boolean passive;

    MoveKind(boolean physical, boolean passive) {
        // No kind is both physical and passive.
        this.physical = physical;
        this.passive = passive;
    }

    /** Whether the move is physical. */
    public boolean isPhysical() {
        return physical;
    }

    /** Whether the move is passive. */
    public boolean isPassive() {
        return passive;
    }
}
