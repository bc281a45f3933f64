/*
 * A player granted special grade is checked for Calamity each second. PlayerFame 7999 is not
 * enough, and 8000 is. The status is restored on a new player object after death and respawn.
 * Turning the jjkfCalamityGrade rule off removes the effect within a second.
 */
package fr.miribex.jjkf3.grade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CalamityJobsTest {
    private final Launcher host = Host.server();

    @Test
    void aSpecialGradeWithEnoughFameIsPromotedEachSecondAndKeepsItThroughARespawn() {
        host.input("/advancement grant @s only jujutsucraft:sorcerer_grade_special");
        host.input("var PlayerFame 7999");
        host.tick(20);
        assertFalse(Calamity.hasReached(host.player), "not famous enough");

        host.input("var PlayerFame 8000");
        host.tick(20);
        assertTrue(Calamity.hasReached(host.player));
        assertTrue(Calamity.is(host.player));

        ServerPlayer dead = host.player;
        host.input("/kill @s");
        host.input("respawn");
        // The new player object is checked right after the respawn input with no ticks in between,
        // so the grade comes back during the respawn itself, not on the next per-second check.
        assertTrue(host.player != dead && Calamity.is(host.player), "restored on the respawn itself");

        host.input("/gamerule jjkfCalamityGrade false");
        host.tick(20);
        assertFalse(Calamity.is(host.player), "the effect goes with the feature");
    }
}
