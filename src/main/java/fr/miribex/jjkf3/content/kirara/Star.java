package fr.miribex.jjkf3.content.kirara;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The five stars, in order.
 */
public enum Star {
    /**
     * Order matters: bit and mayApproach use the ordinal, and slots follow it.
     */
    IMAI,
    ACRUX,
    MIMOSA,
    GINAN,
    GACRUX;

    public Component title() {
        return Component.m_237115_("jjkf3.star." + name().toLowerCase(Locale.ROOT));
    }

    int bit() {
        // IMAI is bit 1, GACRUX bit 16; five stars fit an int.
        return 1 << ordinal();
    }

    /**
     * Whether this star may approach {@code other}: every star strictly between
     * the two must already be set in {@code alreadyReached}.
     */
    boolean mayApproach(Star other, int alreadyReached) {
        int low = Math.min(ordinal(), other.ordinal());
        int high = Math.max(ordinal(), other.ordinal());
        // Adjacent or equal stars have nothing between and may always approach; IMAI to GINAN
        // needs ACRUX and MIMOSA set.
        for (int between = low + 1; between < high; between++) {
            if ((alreadyReached & (1 << between)) == 0) {
                return false;
            }
        }
        return true;
    }
}
