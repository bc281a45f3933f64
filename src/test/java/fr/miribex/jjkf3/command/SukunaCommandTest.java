/*
 * Takes the sukuna command through its steps on the player: an accepted pact with an unknown state
 * refused, hosting with a count of 5, and enchaining once with a second enchain refused. While
 * possessed, /damage is refused but /kill still kills.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.sukuna.Pact;
import fr.miribex.jjkf3.sukuna.Takeover;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;

import org.junit.jupiter.api.Test;

class SukunaCommandTest {
    private final Launcher host = Host.server();

    @Test
    void setsThePactHostsAndEnchainsOnce() {
        host.input("/jjkf sukuna pact @s accepted");
        String refused = host.input("/jjkf sukuna pact @s bogus");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertEquals(Pact.State.ACCEPTED, Pact.state(host.player));

        host.input("/jjkf sukuna host @s 5");
        // The host subcommand writes into the base mod's player variables: flag_sukuna turns on
        // and the BodyItem stack carries the command's number, 5.
        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        assertTrue(variables.flag_sukuna);
        assertEquals(5, variables.BodyItem.m_41613_());

        host.input("/jjkf sukuna enchain @s");
        assertTrue(Takeover.isPossessed(host.player));
        String again = host.input("/jjkf sukuna enchain @s");
        assertTrue(again.startsWith("[FAIL]"), again);
        // The /damage reply must mention immunity while the player is possessed.
        assertTrue(host.input("/damage Dev 5").contains("immune"), "the possessed host is shielded");
        host.input("/kill @s");
        assertTrue(host.player.m_21224_(), "but /kill bypasses it");
    }
}
