/*
 * Tests Panda's core switching. Each cast of the gorilla slot toggles between the panda and
 * gorilla cores, and the gorilla core adds one effect and not another. When a blow of 100 damage
 * lands in gorilla form, the player is left at 10 health and the core moves to triceratops. While
 * gorilla recovers, a further gorilla cast leaves the core unchanged.
 */
package fr.miribex.jjkf3.content.panda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.content.panda.Cores.Core;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class PandaTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void gorillaGrantsResistanceAndAFatalBlowBreaksItsCore() {
        ServerPlayer panda = TechniqueHelp.user(host, PandaTechnique.ID);
        gorillaMode();
        // Twenty ticks of running let the switch and its effects settle before the core and
        // effects are checked.
        TechniqueHelp.run(host, 20);
        assertEquals(Core.GORILLA, Cores.current(panda));
        assertTrue(panda.m_21023_(MobEffects.f_19606_));
        assertFalse(panda.m_21023_(MobEffects.f_19596_));

        gorillaMode();
        assertEquals(Core.PANDA, Cores.current(panda));
        assertFalse(panda.m_21023_(MobEffects.f_19606_));

        gorillaMode();
        // One hundred damage is far beyond the player's health, so this is the blow that breaks
        // the gorilla core instead of ending the player.
        host.input("/damage @s 100");
        assertTrue(panda.m_6084_());
        assertEquals(10f, panda.m_21223_());
        assertEquals(Core.TRICERATOPS, Cores.current(panda));
        // Gorilla is recovering: switching back is refused.
        gorillaMode();
        assertEquals(Core.TRICERATOPS, Cores.current(panda));
    }

    private void gorillaMode() {
        TechniqueHelp.cast(host, PandaTechnique.ID, PandaTechnique.GORILLA_SLOT, false, 1);
    }
}
