package fr.miribex.jjkf3.content.choso;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.EnhancementBrain;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

/**
 * What Choso gets from the {@link fr.miribex.jjkf3.config.Jjkf3Features#BLOOD_MANIPULATION blood
 * manipulation} setting: the {@link BloodSutureMove blood suture} move.
 */
public final class ChosoEnhancement extends TechniqueEnhancement {

    public static final int TECHNIQUE = 10;

    public ChosoEnhancement() {
        super(TECHNIQUE);

        BloodSutureMove suture = new BloodSutureMove();
        // The move is only offered while the blood manipulation feature is enabled.
        addMove(Jjkf3Features.BLOOD_MANIPULATION, suture);

        // Knits himself back up when a limb of his is lying within reach.
        brain((self, target) -> {
            // The feature is checked again here because the brain runs regardless of whether the
            // move was registered as available.
            if (Jjkf3Features.BLOOD_MANIPULATION.isEnabled(self.m_9236_())
                    && BloodManipulation.nearestOwnLimb(self).isPresent()) {
                EnhancementBrain.cast(self, TECHNIQUE, suture);
            }
        });
    }
}
