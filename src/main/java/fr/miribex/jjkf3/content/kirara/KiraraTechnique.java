/*
 * Builds the star technique from one StarMove per Star, followed by a release move and a coin
 * move, and sets KiraraBrain to choose moves for mobs. A star's slot is FIRST_STAR_SLOT plus its
 * ordinal, so the five stars take slots 5 to 9, just below RELEASE_SLOT.
 */
package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.technique.Technique;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Kirara Hoshi's star technique: one move per {@link Star} (slots 5 to 9),
 * releasing stars (slot 10) and throwing the coin (slot 11).
 */
public final class KiraraTechnique extends Technique {
    public static final int ID = 102;

    static final int FIRST_STAR_SLOT = 5;
    static final int RELEASE_SLOT = 10;
    static final int COIN_SLOT = 11;

    public KiraraTechnique() {
        super(ID, Jjkf3.id("kirara"));
        for (Star star : Star.values()) {
            addMove(new StarMove(star));
        }
        addMove(new ReleaseStarsMove());
        addMove(new CoinMove());
        usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "hoshi_kirara"));
        brain(new KiraraBrain());
    }

    static int slotOf(Star star) {
        return FIRST_STAR_SLOT + star.ordinal();
    }

    public static Optional<Star> starAt(int slot) {
        // Inverts slotOf. For example, slot 7 gives index 2, which is MIMOSA. Slots below 5, or
        // from 10 up, give an empty result.
        int index = slot - FIRST_STAR_SLOT;
        return index >= 0 && index < Star.values().length
            ? Optional.of(Star.values()[index])
            : Optional.empty();
    }
}
