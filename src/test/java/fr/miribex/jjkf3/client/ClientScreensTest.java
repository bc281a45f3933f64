/*
 * Drives the mod's own screens (veil, social and rerolls) by key, typed text and clicks on
 * translated labels, and checks the server state each click changes. variables() reads the base
 * mod's player variables from the server player so that tests can set the grade, the cursed power
 * and the innate technique that these screens depend on. text() turns a translation key into the
 * label a click or a frame search must match.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.reroll.RerollProfile;
import fr.miribex.jjkf3.social.Teams;
import fr.miribex.jjkf3.veil.Veils;

import java.util.UUID;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The client's screens, driven through the launcher's client inputs. */
class ClientScreensTest {
    private final Launcher host = Host.client();

    /**
     * Throws NoSuchElementException if the player has no such capability.
     */
    private JujutsucraftModVariables.PlayerVariables variables() {
        return host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
    }

    private static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    @Test
    void veilScreenRaisesListsAndRemovesAVeil() {
        // Level 20 with 5000 cursed power passes the raise check; one click raises exactly one
        // veil.
        variables().PlayerLevel = 20;
        variables().PlayerCursePower = 5000;
        host.input("key key.jjkf3.raise_veil");
        host.tick(1);
        host.input("click " + text("screen.jjkf3.veil.raise"));
        assertEquals(1, Veils.in(host.level).size());

        // Reopened, the screen lists the veil as a line built with the arguments 32 and 0; the ✕
        // on that line removes it, and the screen then shows its empty text.
        host.input("key key.jjkf3.raise_veil");
        host.tick(1);
        assertTrue(host.input("screen").contains(text("screen.jjkf3.veil.line", 32, 0)));
        host.input("click ✕");
        assertTrue(Veils.in(host.level).isEmpty());
        assertTrue(host.input("screen").contains(text("screen.jjkf3.veil.none")));
        host.input("close");
    }

    @Test
    void veilScreenRaiseIsRefusedBelowGradeTwo() {
        // At level 0 the click's own output carries the grade refusal, and no veil is raised.
        variables().PlayerLevel = 0;
        host.input("key key.jjkf3.raise_veil");
        host.tick(1);
        String refused = host.input("click " + text("screen.jjkf3.veil.raise"));
        assertTrue(refused.contains(text("commands.jjkf3.veil.refused.grade")), refused);
        assertTrue(Veils.in(host.level).isEmpty());
    }

    @Test
    void socialScreenCreatesATeamThenInvites() {
        // A second server player is built and added straight to the server's player list, with no
        // client of its own, so there is someone to invite.
        ServerPlayer alice = new ServerPlayer(host.server, host.level, new GameProfile(UUID.randomUUID(), "Alice"));
        host.server.m_6846_().add(alice);
        host.input("key key.jjkf3.social");
        host.tick(2);
        // Typed text goes into the screen's field, and create uses it as the team name.
        host.input("type Foxes");
        host.input("click " + text("screen.jjkf3.social.create"));
        host.tick(1);
        assertTrue(host.input("screen").contains(text("screen.jjkf3.social.team", "Foxes")));
        // The field keeps the team name: it is erased before the invitee's name.
        host.input("type \\b\\b\\b\\b\\bAlice");
        host.input("click " + text("screen.jjkf3.social.invite"));
        assertTrue(Teams.of(host.server).teamOf(host.player.m_20148_()).isPresent());
        // Invitations for Alice are read at the level's current time, and the first must name the
        // team.
        assertEquals("Foxes", Teams.of(host.server).invitationsFor(alice.m_20148_(), host.level.m_46467_()).get(0).name());
        host.input("close");
    }

    @Test
    void rerollScreenDrawsRevealsSavesAndEquips() {
        // Rerolls are switched on by game rule, and the local player gets one slot for the save
        // step below.
        host.input("/gamerule jjkfRerolls true");
        host.input("/jjkf reroll slots Dev 1");
        host.input("key key.jjkf3.rerolls");
        host.tick(2);
        host.input("click " + text("screen.jjkf3.rerolls.draw_free"));
        host.tick(1);
        assertTrue(host.input("screen").contains("RouletteScreen"));
        // The roulette spins for 7 s of the clock that ticks advance, then reveals; a click goes back.
        host.tick(170);
        // The draw is held as pending until the reveal is clicked; the frame must show its
        // technique's title.
        var drawn = RerollProfile.of(host.player).pending().orElseThrow();
        assertTrue(host.input("screen").contains(drawn.technique().title().getString()));
        // The click after the reveal accepts the draw, so the pending draw becomes the current
        // one.
        host.input("click");
        host.input("close");
        assertEquals(drawn, RerollProfile.of(host.player).current().orElseThrow());
        // The base mod's selection procedure, a no-op stand-in, would make the drawn technique the innate one.
        variables().PlayerCurseTechnique = drawn.technique().id();
        host.input("key key.jjkf3.rerolls");
        host.tick(2);
        // Save stores the current draw in slot 0.
        host.input("click " + text("screen.jjkf3.rerolls.save"));
        assertEquals(drawn, RerollProfile.of(host.player).slots().get(0).orElseThrow());
        host.tick(1);
        // Equip leaves a positive last-equip value.
        host.input("click " + text("screen.jjkf3.rerolls.equip"));
        assertTrue(RerollProfile.of(host.player).lastEquip() > 0);
        host.input("close");
    }
}
