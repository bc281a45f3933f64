/*
 * Adds Reshape to technique 15 behind the MAHITO_SOUL feature, with a brain that casts it through
 * EnhancementBrain only while that feature is enabled in the mob's level and the move is unlocked,
 * meaning its limb state is not intact.
 */
package fr.miribex.jjkf3.content.mahito;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.EnhancementBrain;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

/**
 * Mahito's enhancement: adds {@link ReshapeMove}, which NPCs cast once it is unlocked.
 */
public final class MahitoEnhancement extends TechniqueEnhancement {

    public static final int TECHNIQUE = 15;

    public MahitoEnhancement() {
        super(TECHNIQUE);

        ReshapeMove reshape = new ReshapeMove();
        addMove(Jjkf3Features.MAHITO_SOUL, reshape);

        brain((mahito, target) -> {
            if (Jjkf3Features.MAHITO_SOUL.isEnabled(mahito.m_9236_()) && reshape.isUnlocked(mahito)) {
                EnhancementBrain.cast(mahito, TECHNIQUE, reshape);
            }
        });
    }
}
