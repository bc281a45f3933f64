/*
 * Casts Awasaka's inverse and measures the health lost to blows of 16 and 3, checking that each
 * becomes 16 divided by the blow.
 */
package fr.miribex.jjkf3.content.awasaka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class AwasakaTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void inverseSoftensAStrongBlowAndHardensAWeakOne() {
        ServerPlayer awasaka = TechniqueHelp.user(host, AwasakaTechnique.ID);
        TechniqueHelp.cast(host, AwasakaTechnique.ID, AwasakaTechnique.INVERSE_SLOT, false, 1);
        assertTrue(Inverse.isActive(awasaka));

        // Pivot 4: a blow of 16 turns into 16 / 16 = 1, a blow of 3 into 16 / 3.
        assertEquals(1f, taken(awasaka, 16), 1e-3);
        // 16 / 3 is about 5.333, and the 1e-3 tolerance absorbs float rounding.
        assertEquals(16f / 3, taken(awasaka, 3), 1e-3);
    }

    /**
     * Sets health to 20 and clears f_19802_, then deals the blow from a freshly summoned mob and
     * returns 20 minus the health left, so each blow is measured from the same start.
     */
    private float taken(ServerPlayer awasaka, int blow) {
        awasaka.m_21153_(20);
        awasaka.f_19802_ = 0;
        host.input("/damage @s " + blow + " by " + TechniqueHelp.summon(host, 5).m_20149_());
        return 20 - awasaka.m_21223_();
    }
}
