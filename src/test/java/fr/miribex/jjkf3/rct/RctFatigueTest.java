/*
 * Compares the fatigue RCT adds over 20 units with the strained rule off and on. A rested body
 * takes none under the rule; a body that already has fatigue takes the ordinary paced amount.
 */
package fr.miribex.jjkf3.rct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

class RctFatigueTest {
    private final Launcher host = Host.server();

    /** RctFatigueMixin: with strained fatigue on, RCT tires only a strained body. */
    @Test
    void strainedFatigueSparesARestedBody() {
        // This paced amount with the rule off is the baseline the strained case must match.
        int paced = RctFatigue.added(host.player, 20);
        assertTrue(paced > 0, "paced fatigue while the rule is off");
        host.input("/gamerule jjkfStrainedRctFatigue true");
        assertEquals(0, RctFatigue.added(host.player, 20));
        // An active fatigue effect is what makes the body strained.
        host.player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.FATIGUE.get(), 100));
        assertEquals(paced, RctFatigue.added(host.player, 20), "strained");
        // Removes the effect and turns the rule back off for later tests.
        host.player.m_21195_(JujutsucraftModMobEffects.FATIGUE.get());
        host.input("/gamerule jjkfStrainedRctFatigue false");
    }
}
