package fr.miribex.jjkf3.repertoire;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.WheelRequestPacket;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class TechniqueWheelTest {
    private final Launcher host = Host.server();

    /** With the rule off, the server ignores a wheel request even from a client that sends one. */
    @Test
    void theServerRefusesTheWheelWithTheRuleOff() {
        // The rule is switched off before anything else, so the TAP below reaches a server that
        // has the wheel disabled.
        host.input("/gamerule jjkfTechniqueWheel false");
        // The player holds a loan first, so an answered TAP would show up as isBorrowing turning
        // false.
        BorrowedTechnique.use(host.player, 21, BorrowedTechnique.Reason.SWORD);
        Jjkf3Network.CHANNEL.sendToServer(new WheelRequestPacket(WheelRequestPacket.Action.TAP, 0));
        assertTrue(BorrowedTechnique.isBorrowing(host.player), "a tap would have given the loan back");
    }
}
