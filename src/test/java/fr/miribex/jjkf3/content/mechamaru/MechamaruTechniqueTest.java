/*
 * Follows a Mechamaru puppet from placement through orders to piloting. A puppet item is given and
 * used on the block at 0, -1, 3. The player's owned-puppet list then leads to the spawned entity.
 * A request packet orders it to guard. Casting the control slot twice toggles piloting on and off,
 * and afterwards the puppet can still be found by its original UUID.
 */
package fr.miribex.jjkf3.content.mechamaru;

import static fr.miribex.jjkf3.content.TechniqueHelp.cast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PuppetRequestPacket;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class MechamaruTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void buildsAPuppetOrdersItThenPilotsItAndStepsOut() {
        TechniqueHelp.user(host, MechamaruTechnique.ID);
        host.input("/give @s jjkf3:mechamaru_puppet");
        host.input("use 0 -1 3");
        // Takes the first puppet this player owns, which here is the one just placed. orElseThrow
        // fails the test if its entity cannot be found.
        MechamaruPuppet puppet = Puppets.entity(host.server, Puppets.owned(host.server, host.player.m_20148_()).get(0).id())
                .orElseThrow();

        // The request goes through the network channel as a client's would. The assertion right
        // after it shows the order takes effect with no ticks in between; the empty string travels
        // with ORDER.
        Jjkf3Network.CHANNEL.sendToServer(new PuppetRequestPacket(PuppetRequestPacket.Action.ORDER, puppet.m_20148_(), "",
                PuppetOrder.GUARD));
        assertEquals(PuppetOrder.GUARD, puppet.order());

        cast(host, MechamaruTechnique.ID, MechamaruTechnique.CONTROL_SLOT, false, 1);
        assertTrue(Pilot.isPiloting(host.player));
        assertTrue(puppet.m_213877_());
        // A second cast on the same control slot steps out instead of piloting again.
        cast(host, MechamaruTechnique.ID, MechamaruTechnique.CONTROL_SLOT, false, 1);
        assertFalse(Pilot.isPiloting(host.player));
        assertTrue(Puppets.entity(host.server, puppet.m_20148_()).isPresent());
    }
}
