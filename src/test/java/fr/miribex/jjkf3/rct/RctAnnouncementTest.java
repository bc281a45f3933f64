/*
 * Grants the first RCT advancement and the special-grade advancement and compares the command
 * outputs. The RCT level must be awarded without a chat announcement, while special grade is still
 * announced.
 */
package fr.miribex.jjkf3.rct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcAdvancements;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class RctAnnouncementTest {
    private final Launcher host = Host.server();

    /** RctAnnouncementMixin: under the Awakening system an RCT level is awarded without a chat line. */
    @Test
    void anRctLevelIsNotAnnouncedUnderAwakening() {
        // The command output holds the chat announcement, if one was made.
        String rct = host.input("/advancement grant @s only " + JjcAdvancements.REVERSE_CURSED_TECHNIQUE_1);
        String special = host.input("/advancement grant @s only " + JjcAdvancements.SPECIAL_GRADE);
        assertEquals(1, ReverseCursedTechnique.level(host.player), "awarded all the same");
        assertFalse(rct.contains("has made the advancement"));
        // The special-grade line still appears, so only the RCT announcement is silenced.
        assertTrue(special.contains("[Server] Dev has made the advancement [jujutsucraft:sorcerer_grade_special]"));
    }
}
