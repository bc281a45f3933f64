/*
 * Severs the right arm through the limbs command, restores it, then checks that an unknown zone
 * name is refused and leaves the limb state as it was.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.LimbState;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class LimbCommandTest {
    private final Launcher host = Host.server();

    @Test
    void seversAndRestoresAZoneAndRefusesAnUnknownOne() {
        host.input("/jjkf limbs sever @s right_arm");
        assertTrue(LimbState.of(host.player).isLost(BodyZone.RIGHT_ARM));

        host.input("/jjkf limbs restore @s");
        assertTrue(LimbState.of(host.player).isIntact());

        String refused = host.input("/jjkf limbs sever @s tail");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        // The arm was restored just before, so it must still count as attached after the refused
        // "tail" sever.
        assertFalse(LimbState.of(host.player).isLost(BodyZone.RIGHT_ARM));
    }
}
