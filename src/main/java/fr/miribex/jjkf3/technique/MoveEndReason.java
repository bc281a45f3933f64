package fr.miribex.jjkf3.technique;

/** Why a move stopped running, as reported to {@link Move#onEnd}. */
public enum MoveEndReason {
    /** The move finished on its own. */
    FINISHED,
    /** Something cut the move short. */
    INTERRUPTED
}
