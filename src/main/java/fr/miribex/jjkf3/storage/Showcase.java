package fr.miribex.jjkf3.storage;

/**
 * The two showcases: Rika's chest and the shadow ring.
 */
public enum Showcase {
    /**
     * The order of these constants should stay fixed, in case it is used when they are sent or
     * saved.
     */
    RIKA_CHEST,
    SHADOW_RING;

    /** What a showcase packet tells the client to do. */
    public enum Event {OPEN, CHOSEN, TAKEN, STORED, CLOSE}
}
