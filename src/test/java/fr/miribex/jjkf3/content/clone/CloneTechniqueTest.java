/*
 * Casts the clone move twice, runs 40 ticks and checks that both clones are still there, then
 * casts dispel and checks that none are left.
 */
package fr.miribex.jjkf3.content.clone;

import static fr.miribex.jjkf3.content.TechniqueHelp.cast;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class CloneTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void summonsClonesThatStayThenDispelsThem() {
        TechniqueHelp.user(host, CloneTechnique.ID);
        cast(host, CloneTechnique.ID, CloneTechnique.CLONE_SLOT, false, 1);
        cast(host, CloneTechnique.ID, CloneTechnique.CLONE_SLOT, false, 1);
        // The 40 ticks before counting would expose clones that vanish on their own.
        host.tick(40);
        assertEquals(2, Clones.of(host.player).size());

        cast(host, CloneTechnique.ID, CloneTechnique.DISPEL_SLOT, false, 1);
        assertEquals(0, Clones.of(host.player).size());
    }
}
