/*
 * Chooses the curse_user side, then checks that switching to sorcerer at once is refused and the
 * side stays CURSE_USER.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.social.Sides;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class SideCommandTest {
    private final Launcher host = Host.server();

    @Test
    void choosesASideThenRefusesAChangeDuringTheCooldown() {
        host.input("tick 20");
        host.input("/jjkf side curse_user");
        assertEquals(Sides.Side.CURSE_USER, Sides.side(host.player).orElseThrow());

        // No ticks run between the two choices, so the second one lands inside the cooldown.
        String refused = host.input("/jjkf side sorcerer");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertEquals(Sides.Side.CURSE_USER, Sides.side(host.player).orElseThrow());
    }
}
