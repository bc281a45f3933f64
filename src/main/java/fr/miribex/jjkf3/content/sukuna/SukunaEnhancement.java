/*
 * Sets up the enhancement for technique 1, adding HeianFormMove tied to the REALISTIC_SUKUNA
 * feature.
 */
package fr.miribex.jjkf3.content.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

public final class SukunaEnhancement extends TechniqueEnhancement {

    public static final int TECHNIQUE = 1;

    public SukunaEnhancement() {
        super(TECHNIQUE);
        addMove(Jjkf3Features.REALISTIC_SUKUNA, new HeianFormMove());
    }
}
