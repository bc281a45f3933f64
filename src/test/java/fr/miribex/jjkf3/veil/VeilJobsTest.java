/*
 * Exercises veil upkeep and wall rules through console commands, reading Veils.in to see which
 * veils remain. Before each test the minimum radius is set to 4 and the player is put at the
 * origin with level 9 and 100000 cursed energy. Game time is then moved to a multiple of 20, so
 * each later 20-tick wait crosses exactly one such boundary.
 */
package fr.miribex.jjkf3.veil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VeilJobsTest {
    private final Launcher host = Host.server();
    private JujutsucraftModVariables.PlayerVariables dev;

    @BeforeEach
    void caster() {
        host.input("/jjkf config veils.minRadius 4");
        host.input("/tp @s 0 0 0");
        dev = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        host.input("var PlayerLevel 9");
        host.input("var PlayerCursePowerMAX 100000");
        host.input("var PlayerCursePower 100000");
        // Ticks up to the next multiple of 20. For example, at time 47, 47 % 20 = 7 gives 13 ticks
        // and reaches 60; a time already at a multiple of 20 gets a full 20 ticks, not 0.
        host.tick(20 - (int) (host.level.m_46467_() % 20));
    }

    @Test
    void upkeepIsPaidEachSecondWhileTheOwnerCanPayAndStaysInRange() {
        host.input("/jjkf veil create 5 anyone anyone");
        host.tick(1);
        double afterCast = dev.PlayerCursePower;
        assertTrue(afterCast < 100_000, "the cast is charged");
        // After the cast tick, this wait crosses one multiple of 20, so the check expects exactly
        // one Veils.upkeep(5, 0, ...) charge, within 1e-9.
        host.tick(20);
        assertEquals(afterCast - Veils.upkeep(5, 0, fr.miribex.jjkf3.config.Jjkf3Config.veils()), dev.PlayerCursePower, 1e-9);
        assertEquals(1, Veils.in(host.level).size());
        host.input("var PlayerCursePower 0");
        host.tick(20);
        assertTrue(Veils.in(host.level).isEmpty(), "an owner out of energy drops the veil");

        host.input("var PlayerCursePower 100000");
        host.input("/jjkf veil create 5 anyone anyone");
        // At 30 blocks out the player is past four times 5, which is 20, the distance named in the
        // assertion message.
        host.input("/tp @s 30 0 0");
        host.tick(20);
        assertTrue(Veils.in(host.level).isEmpty(), "an owner beyond four radii drops the veil");
    }

    @Test
    void theWallPushesBackWhoeverItsRulesBarAndTheOwnerRemovesIt() {
        // Outsider starts at x 10.5 and Insider at 2.5. Both are teleported across once the veil
        // forms, and the checks expect each to end on its starting side of the 5-block distance.
        ServerPlayer outsider = Foes.join(host, "Outsider", 10.5, 0.5);
        ServerPlayer insider = Foes.join(host, "Insider", 2.5, 0.5);
        host.input("/jjkf veil create 5 nobody nobody");
        host.tick(1);
        host.input("/tp Outsider 2 0 0");
        host.input("/tp Insider 12 0 0");
        host.tick(1);
        Vec3 center = Veils.in(host.level).get(0).center();
        assertTrue(outsider.m_20182_().m_82554_(center) > 5, "kept out");
        assertTrue(insider.m_20182_().m_82554_(center) < 5, "kept in");
        host.input("/tp @s 12 0 0");
        host.tick(1);
        assertTrue(host.player.m_20182_().m_82554_(center) > 5, "the owner passes");

        host.input("/jjkf veil remove");
        assertEquals(1, Veils.in(host.level).size(), "remove acts on the veil the player stands in");
        host.input("/tp @s 0 0 0");
        host.input("/jjkf veil remove");
        assertTrue(Veils.in(host.level).isEmpty());
    }
}
