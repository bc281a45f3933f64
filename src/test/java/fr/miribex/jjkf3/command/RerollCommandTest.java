/*
 * Gives the player three rerolls, sets the current technique to gojo, and checks that an unknown
 * technique name is refused without replacing it.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.reroll.RerollProfile;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class RerollCommandTest {
    private final Launcher host = Host.server();

    @Test
    void givesRerollsGrantsATechniqueAndRefusesAnUnknownOne() {
        host.input("/jjkf reroll give @s 3");
        assertEquals(3, RerollProfile.of(host.player).rerolls());

        host.input("/jjkf reroll set @s gojo");
        String refused = host.input("/jjkf reroll set @s bogus");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        // bogus matches no PlayableTechnique, so the current roll must still hold GOJO.
        assertEquals(PlayableTechnique.GOJO, RerollProfile.of(host.player).current().orElseThrow().technique());
    }
}
