/*
 * Drives the counterdomain subcommand through the test server's console and reads the player's
 * progress record back, checking that true and false take effect and that a non-boolean argument
 * is refused with a [FAIL] reply.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.progression.PlayerProgress;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class CounterDomainCommandTest {
    private final Launcher host = Host.server();

    @Test
    void setsThePreferenceAndRefusesANonBoolean() {
        host.input("/jjkf counterdomain true");
        assertTrue(PlayerProgress.of(host.player).wantsCounterDomain());

        // The flag is set back to false before the bad input, so the last assertion would catch
        // "maybe" being read as true.
        host.input("/jjkf counterdomain false");
        String refused = host.input("/jjkf counterdomain maybe");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertFalse(PlayerProgress.of(host.player).wantsCounterDomain());
    }
}
