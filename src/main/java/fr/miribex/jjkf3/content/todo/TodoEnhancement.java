/*
 * Sets up technique 20, registering BoogieWoogieMove through replaceMove under the BOOGIE_WOOGIE
 * feature.
 */
package fr.miribex.jjkf3.content.todo;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

public final class TodoEnhancement extends TechniqueEnhancement {

    public static final int TECHNIQUE = 20;

    public TodoEnhancement() {
        super(TECHNIQUE);
        replaceMove(Jjkf3Features.BOOGIE_WOOGIE, new BoogieWoogieMove());
    }
}
