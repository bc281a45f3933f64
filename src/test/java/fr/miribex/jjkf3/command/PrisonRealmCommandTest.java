/*
 * Seals a summoned mob by UUID, checks that sealing the player while the realm is occupied is
 * refused, releases the mob, then checks how maxduration converts its argument before storing it.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.prison.PrisonRealm;
import fr.miribex.jjkf3.prison.PrisonRealmData;

import java.util.Optional;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class PrisonRealmCommandTest {
    private final Launcher host = Host.server();

    @Test
    void sealsReleasesAndRefusesASecondPrisoner() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 3 0 3");
        var npc = host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]").m_20148_();
        // The realm data is looked up from the server once and read again after each command.
        var data = PrisonRealmData.of(host.server);
        host.input("/jjkf prisonrealm seal " + npc);
        assertEquals(Optional.of(npc), data.prisoner());

        // The realm already holds the mob, so this seal must fail, leave the player free and keep
        // the mob as the prisoner.
        String refused = host.input("/jjkf prisonrealm seal @s");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertFalse(PrisonRealm.isImprisoned(host.player));
        assertEquals(Optional.of(npc), data.prisoner());

        host.input("/jjkf prisonrealm release");
        assertTrue(data.prisoner().isEmpty());

        host.input("/jjkf prisonrealm maxduration 30");
        // 30 is stored as 600, that is 30 × 20, the game's ticks per second.
        assertEquals(600, data.maxDuration());
    }
}
