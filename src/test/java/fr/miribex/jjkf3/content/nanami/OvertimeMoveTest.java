/*
 * Casts Nanami's overtime move once and checks that the overtime window is active while the ready
 * state is not, so the two are never both true right after the cast.
 */
package fr.miribex.jjkf3.content.nanami;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class OvertimeMoveTest {
    private final Launcher host = Host.server();

    @Test
    void overtimeOpensItsWindow() {
        TechniqueHelp.cast(host, NanamiEnhancement.TECHNIQUE, OvertimeMove.SLOT, false, 1);
        assertTrue(Overtime.isActive(host.player));
        assertFalse(Overtime.isReady(host.player));
    }
}
