/*
 * Sends server packets to the client launcher's own player, then reads the drawn frame through the
 * "screen" input to see HUD texts and the pact screen appear. Expected texts are built from the
 * same translation keys and arguments the packets carry, so the checks follow en_us.json rather
 * than fixed strings. Kirara's star route is driven instead by setting the synced base-mod
 * variable through the "var" input.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.kirara.KiraraTechnique;
import fr.miribex.jjkf3.content.kirara.Star;
import fr.miribex.jjkf3.network.DomainClashPacket;
import fr.miribex.jjkf3.network.HealingBurnoutPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PactOfferPacket;
import fr.miribex.jjkf3.network.TakeoverPacket;
import fr.miribex.jjkf3.network.ThroatPacket;
import fr.miribex.jjkf3.sukuna.Takeover;

import jjkf3host.Launcher;

import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** HUD overlays drawn in a client frame once the server has sent their state; the pact screen its packet opens. */
class ClientHudTest {
    private final Launcher host = Host.client();

    private void send(Object packet) {
        // Goes through the mod's real channel to this player only, as the server would send it.
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), packet);
    }

    @Test
    void overlaysShowTheirTextOnceTheirStateArrives() {
        // The frame before any packet holds none of the clash, throat or burnout texts.
        String before = host.input("screen");
        String clash = Component.m_237110_("hud.jjkf3.domain_clash", Component.m_237113_("Jogo")).getString();
        String throat = Component.m_237115_("hud.jjkf3.throat").getString();
        String burnout = Component.m_237115_("hud.jjkf3.healing_burnout").getString();
        String takeover = Component.m_237110_("hud.jjkf3.sukuna.takeover", 42).getString();
        assertFalse(before.contains(clash) || before.contains(throat) || before.contains(burnout), before);

        // "Jogo" and 42 below are the same arguments the expected clash and takeover texts were
        // built with.
        send(new DomainClashPacket(0.25F, Component.m_237113_("Jogo"), false));
        send(new ThroatPacket(40, true));
        send(new HealingBurnoutPacket(true, 100, 10));
        send(new TakeoverPacket(host.player.m_19879_(), 0.5F, 42, Takeover.Mode.STRUGGLE));
        String frame = host.input("screen");
        for (String text : new String[] {clash, throat, burnout, takeover}) {
            assertTrue(frame.contains(text), text + " in " + frame);
        }
    }

    /** The client learns the player's technique from the synced base-mod variables, and Kirara's star route shows. */
    @Test
    void theStarRouteShowsOnceTheClientKnowsThePlayerIsKirara() {
        // The first star's title serves as the marker that the route is drawn.
        String star = Star.values()[0].title().getString();
        assertFalse(host.input("screen").contains(star));
        host.input("var PlayerCurseTechnique " + KiraraTechnique.ID);
        assertTrue(host.input("screen").contains(star));
        // Resetting the technique to 0 keeps the shared client from staying Kirara for other
        // tests.
        host.input("var PlayerCurseTechnique 0");
    }

    @Test
    void pactOfferOpensThePactScreenWhoseAnswerCloses() {
        send(new PactOfferPacket());
        assertTrue(host.input("screen").contains("PactScreen"));
        // The refuse button is found by its translated label, then clicked.
        host.input("click " + Component.m_237115_("screen.jjkf3.pact.refuse").getString());
        // "Screen: none" in the frame shows that answering closed the pact screen.
        assertTrue(host.input("screen").contains("Screen: none"));
    }
}
