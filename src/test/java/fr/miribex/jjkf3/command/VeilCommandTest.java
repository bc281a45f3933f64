/*
 * Checks that veil create is refused for a player with default level and curse power, then
 * succeeds once both are raised, and that veil remove clears the level's veils again.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.veil.Veils;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;

import org.junit.jupiter.api.Test;

class VeilCommandTest {
    private final Launcher host = Host.server();

    @Test
    void refusesALowGradeThenCreatesAndRemovesAVeil() {
        String refused = host.input("/jjkf veil create 5 anyone nobody");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertTrue(Veils.in(host.level).isEmpty());

        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        // Level 9 and 100,000 curse power are set straight in the base mod's variables, so the
        // create command that was refused now passes with the same arguments.
        variables.PlayerLevel = 9;
        variables.PlayerCursePower = 100_000;
        host.input("/jjkf veil create 5 anyone nobody");
        // Veils.in lists the veils of one level, and exactly one must exist after create.
        assertEquals(1, Veils.in(host.level).size());

        host.input("/jjkf veil remove");
        assertTrue(Veils.in(host.level).isEmpty());
    }
}
