/*
 * Checks Charles's moves in order: the panel finds no target before any ink, a warstaff attack
 * leaves one ink on the enemy, and a panel cast on the inked enemy selects it and starts a
 * forecast for it.
 */
package fr.miribex.jjkf3.content.charles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class CharlesTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void warstaffInksAndTheMangaPanelStartsAForecast() {
        ServerPlayer charles = TechniqueHelp.user(host, CharlesTechnique.ID);
        Mob enemy = (Mob) TechniqueHelp.summon(host, 3);
        // Without ink, the panel finds no target.
        TechniqueHelp.cast(host, CharlesTechnique.ID, CharlesTechnique.PANEL_SLOT, false, 1);
        assertTrue(Foresight.panelled(charles).isEmpty());

        TechniqueHelp.cast(host, CharlesTechnique.ID, CharlesTechnique.WARSTAFF_SLOT, false, 1);
        assertTrue(Warstaff.isConjured(charles.m_21205_()));
        // The attack is made after the warstaff is conjured, and it must leave an ink count of
        // exactly 1 on the enemy.
        host.input("attack " + enemy.m_20149_());
        assertEquals(1, Foresight.ink(charles, enemy));

        // This is the same cast that found nothing before, now with ink on the enemy:
        // Foresight.panelled must return it and Forecasts.of must hold an entry for it.
        TechniqueHelp.cast(host, CharlesTechnique.ID, CharlesTechnique.PANEL_SLOT, false, 1);
        assertEquals(enemy, Foresight.panelled(charles).orElseThrow());
        assertTrue(Forecasts.of(enemy).isPresent());
        // The body only plays back what its forecast clone did.
        assertTrue(enemy.m_21525_());
    }
}
