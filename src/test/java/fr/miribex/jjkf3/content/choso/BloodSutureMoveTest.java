/*
 * Severs the player's right arm, runs one tick, casts Choso's blood suture and checks that the
 * limbs are whole again.
 */
package fr.miribex.jjkf3.content.choso;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.limb.LimbState;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class BloodSutureMoveTest {
    private final Launcher host = Host.server();

    @Test
    void sewsTheSeveredArmBackFromItsRemains() {
        host.input("/jjkf limbs sever @s right_arm");
        host.tick(1);
        // The move sews the arm back from its remains, which the tick before the cast gives time
        // to appear.
        TechniqueHelp.cast(host, ChosoEnhancement.TECHNIQUE, BloodSutureMove.SLOT, false, 1);
        assertTrue(LimbState.of(host.player).isIntact());
    }
}
