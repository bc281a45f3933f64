/*
 * Creates team Alpha, then checks that joining Beta while already in a team is refused, that a
 * second player can join Alpha only after an invite, and that leave takes the creator out of any
 * team.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.social.Team;
import fr.miribex.jjkf3.social.Teams;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class TeamCommandTest {
    private final Launcher host = Host.server();

    @Test
    void createsRefusesASecondTeamLetsInOnlyTheInvitedAndLeaves() {
        // Teams is looked up once from the server; teamOf takes a player UUID and is empty for a
        // player in no team.
        Teams teams = Teams.of(host.server);
        host.input("/jjkf team create Alpha");
        assertEquals("Alpha", teams.teamOf(host.player.m_20148_()).map(Team::name).orElseThrow());

        String refused = host.input("/jjkf team join Beta");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertEquals("Alpha", teams.teamOf(host.player.m_20148_()).map(Team::name).orElseThrow());

        // login adds a second player, Yuji; /execute as runs the join as Yuji, and the first
        // attempt fails because no invite has been sent yet.
        host.input("login Yuji");
        String uninvited = host.input("/execute as Yuji run jjkf team join Alpha");
        assertTrue(uninvited.startsWith("[FAIL]"), uninvited);
        host.input("/jjkf team invite Yuji");
        host.input("/execute as Yuji run jjkf team join Alpha");
        // Two members show that the invite let Yuji in alongside the creator.
        assertEquals(2, teams.teamOf(host.player.m_20148_()).orElseThrow().members().size());

        host.input("/jjkf team leave");
        assertTrue(teams.teamOf(host.player.m_20148_()).isEmpty());
    }
}
