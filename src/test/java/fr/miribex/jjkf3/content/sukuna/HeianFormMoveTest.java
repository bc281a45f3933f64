/*
 * Sets the player's Sukuna finger count with the jjkf command and casts the Heian form move at 19
 * fingers and then at 20. Only the second cast awakens the form, so the threshold is exactly
 * twenty, and the refused cast at 19 does not block the later one.
 */
package fr.miribex.jjkf3.content.sukuna;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.sukuna.HeianForm;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class HeianFormMoveTest {
    private final Launcher host = Host.server();

    @Test
    void twentyFingersAwakenTheHeianForm() {
        TechniqueHelp.user(host, SukunaEnhancement.TECHNIQUE);
        host.input("/jjkf sukuna host @s 19");
        TechniqueHelp.cast(host, SukunaEnhancement.TECHNIQUE, HeianFormMove.SLOT, false, 1);
        assertFalse(HeianForm.isHeian(host.player));
        host.input("/jjkf sukuna host @s 20");
        TechniqueHelp.cast(host, SukunaEnhancement.TECHNIQUE, HeianFormMove.SLOT, false, 1);
        assertTrue(HeianForm.isHeian(host.player));
    }
}
