/*
 * Checks the nonlethal preference the same way: true and false set the flag in the player's
 * progress, and "yes" is refused with [FAIL], leaving the flag false.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.progression.PlayerProgress;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class NonLethalCommandTest {
    private final Launcher host = Host.server();

    @Test
    void setsThePreferenceAndRefusesANonBoolean() {
        host.input("/jjkf nonlethal true");
        assertTrue(PlayerProgress.of(host.player).wantsNonLethal());

        // Resetting to false before the bad input lets the last assertion catch "yes" being read
        // as true.
        host.input("/jjkf nonlethal false");
        String refused = host.input("/jjkf nonlethal yes");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertFalse(PlayerProgress.of(host.player).wantsNonLethal());
    }
}
