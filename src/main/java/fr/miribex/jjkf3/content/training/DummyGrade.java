package fr.miribex.jjkf3.content.training;

import net.minecraft.network.chat.Component;

/**
 * The quality ladder of a {@link DomainDummy}: higher grades hit
 * harder. Sneak-clicking the dummy climbs the ladder.
 */
public enum DummyGrade {
    /**
     * The second value is a Strength amplifier, so GRADE_4 gives level 3 and KING_OF_CURSES level
     * 26.
     */
    GRADE_4("grade_4", 2),
    GRADE_3("grade_3", 4),
    GRADE_2("grade_2", 6),
    SEMI_GRADE_1("semi_grade_1", 8),
    GRADE_1("grade_1", 10),
    SPECIAL_GRADE("special_grade", 16),
    KING_OF_CURSES("king_of_curses", 25);

    private final String key;
    private final int strength;

    DummyGrade(String key, int strength) {
        this.key = key;
        this.strength = strength;
    }

    /** Vanilla Strength amplifier corresponding to this grade. */
    public int strength() {
        return strength;
    }

    public Component title() {
        return Component.m_237115_("jjkf3.dummy_grade." + key);
    }

    /** The next (stronger) grade, wrapping around after King of Curses. */
    public DummyGrade next() {
        // Wraps to GRADE_4 after the last grade.
        return values()[(ordinal() + 1) % values().length];
    }

    /** @param ordinal as produced by {@link #ordinal()}; out-of-range values wrap around */
    public static DummyGrade byOrdinal(int ordinal) {
        // floorMod also wraps negatives: -1 gives KING_OF_CURSES.
        return values()[Math.floorMod(ordinal, values().length)];
    }
}
