/*
 * Checks how Veils.onBlast treats a veil depending on where the blast lands. The test player's
 * level and cursed energy are raised, a veil is made by command, and then it is blasted three
 * times: at its center, at a point one radius out along x, and at that point again with 1e9 in
 * place of 10. The checks expect health unchanged, then lower, then the veil gone from Veils.in.
 */
package fr.miribex.jjkf3.veil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class VeilBlastTest {
    private final Launcher host = Host.server();

    /** VeilBlastMixin: a blast that reaches the wall wears the veil down until it shatters; one far inside does nothing. */
    @Test
    void blastsAtTheWallShatterTheVeil() {
        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        variables.PlayerLevel = 9;
        variables.PlayerCursePower = 100_000;
        host.input("/jjkf veil create 5 anyone nobody");
        Veil veil = Veils.in(host.level).get(0);
        float full = veil.health();
        Vec3 wall = veil.center().m_82520_(veil.radius(), 0, 0);

        Veils.onBlast(host.level, veil.center(), 10, 1, host.player);
        assertEquals(full, veil.health(), "deep inside");
        Veils.onBlast(host.level, wall, 10, 1, host.player);
        assertTrue(veil.health() < full);
        Veils.onBlast(host.level, wall, 1e9, 1, host.player);
        assertTrue(Veils.in(host.level).isEmpty(), "shattered");
    }
}
