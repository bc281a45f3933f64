/*
 * Gives the player technique 109, gives and uses a puppet item, then checks that mechamaru control
 * ignores a random UUID and starts piloting only for the UUID of a puppet the player owns.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.mechamaru.Pilot;
import fr.miribex.jjkf3.content.mechamaru.Puppets;

import java.util.UUID;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;

import org.junit.jupiter.api.Test;

class MechamaruCommandTest {
    private final Launcher host = Host.server();

    @Test
    void takesControlOfOwnPuppetButNotOfAnUnknownOne() {
        // The technique id is written straight into the base mod's player variables before the
        // puppet item is given and used.
        host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow()
                .PlayerCurseTechnique = 109;
        host.input("/give @s jjkf3:mechamaru_puppet");
        host.input("use 3 -1 3");
        // Only the first puppet listed as owned by the player's UUID is kept, as the target of the
        // valid control command.
        UUID puppet = Puppets.owned(host.server, host.player.m_20148_()).get(0).id();

        // A random UUID matches no puppet, so piloting must stay off.
        host.input("/jjkf mechamaru control " + UUID.randomUUID());
        assertFalse(Pilot.isPiloting(host.player));

        host.input("/jjkf mechamaru control " + puppet);
        assertTrue(Pilot.isPiloting(host.player));
    }
}
