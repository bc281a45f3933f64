/*
 * Drives the Sukuna hooks through the base mod's own actions, eating fingers from the console and
 * summoning Itadori NPCs, then reads the results through Takeover, Vessels and ItadoriNpc. With a
 * frenzy threshold of two, one eaten finger must leave the vessel free. A second must start a
 * possession that hides the Sukuna call move but no other. The second test checks the fingers
 * given to two kinds of Itadori NPC.
 */
package fr.miribex.jjkf3.sukuna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The Sukuna hooks that JjC's procedures reach through mixins. */
class SukunaHooksTest {
    private final Launcher host = Host.server();

    /** FingerEatenMixin then SukunaCallMoveMixin: a quick streak of eaten fingers lets Sukuna seize the vessel, who can no longer call him. */
    @Test
    void aFrenzyOfFingersStartsATakeoverThatHidesTheSukunaCall() {
        // Hosting 5 to start, two eaten fingers bring the count to 7.
        host.input("/jjkf sukuna host @s 5");
        host.input("/jjkf config sukuna.frenzyFingers 2");
        host.input("/give @s jujutsucraft:sukuna_finger 2");
        host.input("use");
        // Forty ticks after each use let the eat finish before the state is read.
        host.tick(40);
        assertFalse(Takeover.isPossessed(host.player), "one finger is no streak");
        assertFalse(Takeover.hidesSukunaCall(host.player, 21, Takeover.SUKUNA_CALL));

        host.input("use");
        host.tick(40);
        assertEquals(7, Vessels.fingers(host.player), "each finger eaten is hosted");
        assertTrue(Takeover.isPossessed(host.player), "frenzy");
        assertTrue(Takeover.hidesSukunaCall(host.player, 21, Takeover.SUKUNA_CALL));
        assertFalse(Takeover.hidesSukunaCall(host.player, 21, Takeover.SUKUNA_CALL - 1), "other moves stay");
        // The takeover is ended so later tests start unpossessed.
        Takeover.end(host.player, Takeover.Outcome.RETURNED);
    }

    /** ItadoriSukunaLevelMixin, ItadoriInsideItemMixin: an Itadori NPC carries the fingers rolled for its arc. */
    @Test
    void itadoriNpcsCarryTheFingersOfTheirArc() throws Exception {
        host.input("/summon jujutsucraft:itadori_yuji 8 0 8");
        host.input("/summon jujutsucraft:itadori_yuji_shinjuku -8 0 8");
        Entity early = host.entity("@e[type=jujutsucraft:itadori_yuji,limit=1]");
        Entity shinjuku = host.entity("@e[type=jujutsucraft:itadori_yuji_shinjuku,limit=1]");
        // The early Itadori rolls between 1 and 5 fingers and the Shinjuku one carries none. The
        // host player is not counted.
        assertTrue(ItadoriNpc.isCounted(early) && ItadoriNpc.fingers(early) >= 1 && ItadoriNpc.fingers(early) <= 5);
        assertTrue(ItadoriNpc.isCounted(shinjuku) && ItadoriNpc.fingers(shinjuku) == 0);
        assertFalse(ItadoriNpc.isCounted(host.player));
        // Both NPCs are discarded so they do not match later tests' entity selectors.
        early.m_146870_();
        shinjuku.m_146870_();
    }
}
