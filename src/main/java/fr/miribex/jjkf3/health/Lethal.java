package fr.miribex.jjkf3.health;

/** Damage amount for one-shots. */
public final class Lethal {
    /**
     * Meant to exceed any health pool, though damage reduction can still lower it.
     */
    public static final float AMOUNT = 1_000_000_000;

    private Lethal() {}
}
