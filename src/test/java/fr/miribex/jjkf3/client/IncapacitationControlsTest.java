/*
 * Knocks the player out and checks that the server reports him incapacitated, that the client's
 * controls are locked, and that a mouse turn leaves his yaw unchanged. It then ends the incapacity
 * and checks that the same turn moves him again. Each state change is followed by a tick and a 20
 * ms wait before client state is read.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class IncapacitationControlsTest {
    private final Launcher host = Host.client();

    /** JjcKeysMixin on the server, MouseHandlerMixin on the client: a knocked-out player neither casts nor turns. */
    @Test
    void aKnockedOutPlayerIsLockedOnBothSidesUntilHeWakes() throws InterruptedException {
        // A 200-tick knock-out; the tick and wait let the client-side lock engage before isLocked
        // is read.
        Unconsciousness.knockOut(host.player, 200);
        host.tick(1);
        Thread.sleep(20);
        assertTrue(Incapacitation.isIncapacitated(host.player));
        assertTrue(IncapacitationControls.isLocked());
        float yaw = host.player.m_146908_();
        // A 600-unit turn while locked must leave the yaw exactly where it was.
        host.input("turn 600 0");
        assertEquals(yaw, host.player.m_146908_());

        Incapacitation.end(host.player);
        host.tick(1);
        Thread.sleep(20);
        assertFalse(Incapacitation.isIncapacitated(host.player));
        assertFalse(IncapacitationControls.isLocked());
        // Once unlocked, the same 600-unit turn adds 90 to the yaw under the launcher's settings.
        host.input("turn 600 0");
        assertEquals(yaw + 90, host.player.m_146908_(), 1e-3);
    }
}
