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
    void createsRefusesASecondTeamAndLeaves() {
        Teams teams = Teams.of(host.server);
        host.input("/jjkf team create Alpha");
        assertEquals("Alpha", teams.teamOf(host.player.m_20148_()).map(Team::name).orElseThrow());

        String refused = host.input("/jjkf team join Beta");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertEquals("Alpha", teams.teamOf(host.player.m_20148_()).map(Team::name).orElseThrow());

        host.input("/jjkf team leave");
        assertTrue(teams.teamOf(host.player.m_20148_()).isEmpty());
    }
}
