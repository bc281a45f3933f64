/*
 * Ticks the player while RCT is active and checks what the tick builds. Each tick adds one point
 * of mastery; reaching a level's mastery threshold raises the RCT level. At level 3 the healer
 * passes the RCT effect to a hurt ally in reach.
 */
package fr.miribex.jjkf3.rct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.progression.PlayerProgress;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** The player tick drives RCT mastery and output. */
class RctTickTest {
    private final Launcher host = Host.server();

    /**
     * Sets up an active heal: the RCT level, a 1000-tick RCT effect, the PRESS_M flag, and health
     * lowered to 5 so there is damage to heal.
     */
    private void healing(int level) {
        ReverseCursedTechnique.raiseTo(host.player, level);
        host.player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 1000, 0));
        host.player.getPersistentData().m_128379_("PRESS_M", true);
        host.player.m_21153_(5);
    }

    @Test
    void healingTicksBuildMasteryAndTheTopLevelHealsAnAlly() throws Exception {
        healing(1);
        PlayerProgress.of(host.player).setRctMastery(0);
        host.tick(1);
        // Starting from 0, a single healing tick yields a mastery of 1.
        assertEquals(1, PlayerProgress.of(host.player).rctMastery());

        // One below the level 2 threshold, so the next tick crosses it.
        PlayerProgress.of(host.player).setRctMastery(Jjkf3Config.reverseCursedTechnique().masteryTicksFor(2) - 1);
        host.tick(1);
        assertEquals(2, ReverseCursedTechnique.level(host.player));

        // At the top level, the healer's hand passes RCT on to a hurt ally in reach.
        healing(3);
        // The player stands at 0.5, 0, 0.5 and the ally is summoned at 0, 0, 1, well within reach.
        host.player.m_7678_(0.5, 0, 0.5, 0, 0);
        host.input("/summon \"jujutsucraft:itadori_yuji\" 0 0 1");
        LivingEntity ally = (LivingEntity) host.entity("@e[type=jujutsucraft:itadori_yuji,limit=1]");
        // Storing the player's UUID string as OWNER_UUID is what makes the summon count as the
        // player's ally.
        ally.getPersistentData().m_128359_("OWNER_UUID", host.player.m_20149_());
        ally.m_21153_(5);
        host.tick(1);
        assertTrue(ally.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()));
        // Removes the ally so it cannot match selectors in later tests.
        ally.m_146870_();
    }
}
