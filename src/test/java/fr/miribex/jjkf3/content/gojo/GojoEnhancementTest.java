/*
 * Tests two Gojo enhancement moves: blue cast while sneaking carries the player more than 20
 * blocks along z, and levitation turns on with one cast and off with the next.
 */
package fr.miribex.jjkf3.content.gojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class GojoEnhancementTest {
    private final Launcher host = Host.server();

    @Test
    void blueLaunchedWhileSneakingTeleportsAlongTheLook() {
        host.input("sneak");
        TechniqueHelp.cast(host, GojoEnhancement.TECHNIQUE, BlueTeleportMove.SLOT, false, 1);
        // The second "sneak" ends the sneaking that the first began, so only the cast happens
        // while sneaking.
        host.input("sneak");
        assertTrue(host.player.m_20189_() > 20, "z " + host.player.m_20189_());
        // The player is sent back to the origin after the teleport.
        host.input("/tp @s 0 0 0");
    }

    @Test
    void levitationTogglesOnAndOff() {
        TechniqueHelp.cast(host, GojoEnhancement.TECHNIQUE, LevitationMove.SLOT, false, 1);
        assertTrue(Levitation.isLevitating(host.player));
        TechniqueHelp.cast(host, GojoEnhancement.TECHNIQUE, LevitationMove.SLOT, false, 1);
        assertFalse(Levitation.isLevitating(host.player));
    }
}
