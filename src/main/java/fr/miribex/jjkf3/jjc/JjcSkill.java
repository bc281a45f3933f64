package fr.miribex.jjkf3.jjc;

/**
 * {@code skill} packs a technique id and a move slot into one integer:
 * {@code technique * SLOTS_PER_TECHNIQUE + slot}.
 */
public final class JjcSkill {

    /** {@code skill = 0} is the idle state. */
    public static final int NONE = 0;

    private static final int SLOTS_PER_TECHNIQUE = 100;

    private JjcSkill() {}

    public static int encode(int technique, int slot) {
        // Round-trips only when slot is within 0..99; slot 100 would read back as the next
        // technique.
        return technique * SLOTS_PER_TECHNIQUE + slot;
    }

    /** The technique that owns this skill, {@code 0} when idle. */
    public static int technique(int skill) {
        // floorDiv keeps slot in 0..99 even for negative skills. For example, 2705 gives technique
        // 27 and slot 5, and -1 gives technique -1 and slot 99.
        return Math.floorDiv(skill, SLOTS_PER_TECHNIQUE);
    }

    public static int slot(int skill) {
        return Math.floorMod(skill, SLOTS_PER_TECHNIQUE);
    }
}
