/*
 * Runs Utahime's solo forbidden area ritual for a chosen number of charged ticks, releases it, and
 * reads the amplifier of the blessing it leaves. Holding for 400 ticks gives STAGES. Releasing
 * after 70 gives 1, the stages finished by then. Effects are cleared between the two runs so the
 * second read cannot see the first blessing.
 */
package fr.miribex.jjkf3.content.utahime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.jjc.JjcEntity;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class UtahimeTechniqueTest {
    private final Launcher host = Host.server();

    /** Holds the charge key for {@code held} ticks of the ritual, then lets go; returns the blessing's amplifier. */
    private int ritual(int held) {
        TechniqueHelp.cast(host, UtahimeTechnique.ID, UtahimeTechnique.SOLO_FORBIDDEN_AREA_SLOT, true, held);
        // The charge flag is cleared by hand, and the one tick after it lets the technique see the
        // release and apply the blessing.
        JjcEntity.of(host.player).setChargeHeld(false);
        TechniqueHelp.run(host, 1);
        return host.player.m_21124_(Jjkf3Effects.SOLO_FORBIDDEN_AREA.get()).m_19564_();
    }

    @Test
    void theFullRitualBlessesWithFourStagesAndAnEarlyReleaseWithThoseDone() {
        assertEquals(SoloForbiddenArea.STAGES, ritual(400));
        host.input("/effect clear @s");
        assertEquals(1, ritual(70));
    }
}
