/*
 * Kills a second player named Geto two blocks ahead to leave a corpse, casts Kenjaku's brain
 * transplant and, after 80 ticks, checks that the channel ended, that the new body is Geto's, that
 * reroll info now starts with that name and that Kenjaku stands where the corpse was. A recast
 * straight after must not begin channelling.
 */
package fr.miribex.jjkf3.content.kenjaku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class KenjakuTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void brainTransplantMovesKenjakuIntoACorpse() {
        ServerPlayer kenjaku = TechniqueHelp.user(host, KenjakuTechnique.ID);
        TechniqueHelp.corpse(host, "Geto", 2);
        TechniqueHelp.cast(host, KenjakuTechnique.ID, KenjakuTechnique.BRAIN_TRANSPLANT_SLOT, false, 1);
        // The cast starts a channel rather than an instant swap, which is why ticks must be run
        // before the body changes.
        assertTrue(BrainTransplant.isChanneling(kenjaku));

        TechniqueHelp.run(host, 80);
        assertFalse(BrainTransplant.isChanneling(kenjaku));
        assertEquals("Geto", KenjakuBodies.body(kenjaku).orElseThrow().name());
        assertTrue(host.input("/jjkf reroll info @s").startsWith("Geto:"));
        // z 2.5 is where the corpse was placed, 2 blocks past the player along z.
        assertEquals(2.5, kenjaku.m_20189_(), 1e-6);
        // His old body lies within reach, but a new cast waits out the cooldown.
        TechniqueHelp.cast(host, KenjakuTechnique.ID, KenjakuTechnique.BRAIN_TRANSPLANT_SLOT, false, 1);
        assertFalse(BrainTransplant.isChanneling(kenjaku));
    }
}
