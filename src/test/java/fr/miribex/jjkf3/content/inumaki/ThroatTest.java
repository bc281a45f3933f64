/*
 * Sets the running skill in the player's persistent data and the player's technique, and checks
 * that Throat.takeBacklash takes an order's backlash only for an Inumaki, technique 3, under skill
 * 305, wearing the throat below MAX, and leaves skill 301 alone.
 */
package fr.miribex.jjkf3.content.inumaki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;

import org.junit.jupiter.api.Test;

class ThroatTest {
    private final Launcher host = Host.server();

    /** CursedSpeechBacklashMixin: an Inumaki's throat takes the backlash of an order; other skills keep JjC's. */
    @Test
    void theThroatWearsInsteadOfTheBacklashOfAnOrder() {
        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        // Skill 305 is stored under the "skill" key while the player's technique is not yet 3, so
        // takeBacklash must return false.
        host.player.getPersistentData().m_128347_("skill", 305);
        assertFalse(Throat.takeBacklash(host.player), "not an Inumaki");

        variables.PlayerCurseTechnique = 3;
        assertTrue(Throat.takeBacklash(host.player));
        int worn = Throat.value(host.player);
        assertTrue(worn < Throat.MAX, "worn by Explode");

        // With skill 301 takeBacklash returns false, and the throat keeps the worn value from
        // before.
        host.player.getPersistentData().m_128347_("skill", 301);
        assertFalse(Throat.takeBacklash(host.player), "no order, JjC's backlash stays");
        assertEquals(worn, Throat.value(host.player));
        // The technique goes back to 0 after the checks.
        variables.PlayerCurseTechnique = 0;
    }
}
