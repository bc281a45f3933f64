/*
 * Exercises Mai's construction technique. Casting the rounds slot into an empty hand constructs a
 * revolver, and casting it again makes rounds that a use loads into every chamber. Firing at a
 * target then spends one round and hurts the target. The bullet slot loads an extra constructed
 * round at a cost in health. Both tests share the server, so the second one constructs a revolver
 * only if the main hand does not already hold one.
 */
package fr.miribex.jjkf3.content.mai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ConstructionTechniqueTest {
    private final Launcher host = Host.server();

    /**
     * Makes the player a user of the technique before each cast, then casts for one tick with the
     * charge not held.
     */
    private void cast(int slot) {
        TechniqueHelp.user(host, ConstructionTechnique.ID);
        TechniqueHelp.cast(host, ConstructionTechnique.ID, slot, false, 1);
    }

    @Test
    void constructsARevolverThenRoundsThatReloadAndShoot() {
        cast(ConstructionTechnique.ROUNDS_SLOT);
        ItemStack revolver = host.player.m_21205_();
        assertTrue(Revolver.is(revolver));
        // With a revolver already in hand, the same slot gives rounds instead of a second
        // revolver, and the use that follows loads them.
        cast(ConstructionTechnique.ROUNDS_SLOT);

        host.input("use");
        assertEquals(Revolver.CHAMBERS, Revolver.rounds(revolver));
        LivingEntity target = TechniqueHelp.summon(host, 5);
        // Forty ticks pass between reloading and firing. The shot then drops the count from
        // CHAMBERS to CHAMBERS minus one and damages the target summoned five blocks out.
        host.tick(40);
        host.input("use");
        assertEquals(Revolver.CHAMBERS - 1, Revolver.rounds(revolver));
        assertTrue(target.m_21223_() < target.m_21233_());
    }

    @Test
    void theSeventhBulletIsLoadedAtTheCostOfHealth() {
        if (!Revolver.is(host.player.m_21205_())) cast(ConstructionTechnique.ROUNDS_SLOT);
        // Health is read after any revolver construction, so the drop checked below measures only
        // the bullet slot's cost.
        float health = host.player.m_21223_();
        cast(ConstructionTechnique.BULLET_SLOT);
        assertTrue(Revolver.hasConstructedRound(host.player.m_21205_()));
        assertTrue(host.player.m_21223_() < health);
    }
}
