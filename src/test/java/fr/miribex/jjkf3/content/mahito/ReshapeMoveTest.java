/*
 * Severs the left arm and the right leg with the jjkf command, casts Mahito's reshape move once,
 * and checks that the limb state is fully intact again. One cast therefore has to regrow every
 * lost limb, not just one.
 */
package fr.miribex.jjkf3.content.mahito;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.limb.LimbState;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class ReshapeMoveTest {
    private final Launcher host = Host.server();

    @Test
    void reshapeRegrowsEveryLostLimb() {
        host.input("/jjkf limbs sever @s left_arm");
        host.input("/jjkf limbs sever @s right_leg");
        TechniqueHelp.cast(host, MahitoEnhancement.TECHNIQUE, ReshapeMove.SLOT, false, 1);
        assertTrue(LimbState.of(host.player).isIntact());
    }
}
