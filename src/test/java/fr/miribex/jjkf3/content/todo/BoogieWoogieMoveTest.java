/*
 * Summons a target six blocks out and casts Boogie Woogie once. Afterwards the player reads 6.5
 * and the target 0.5 on the checked axis, within 0.01, which means the two have traded places.
 */
package fr.miribex.jjkf3.content.todo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class BoogieWoogieMoveTest {
    private final Launcher host = Host.server();

    @Test
    void aClapSwapsTheCasterWithTheAimedTarget() {
        LivingEntity target = TechniqueHelp.summon(host, 6);
        TechniqueHelp.cast(host, TodoEnhancement.TECHNIQUE, BoogieWoogieMove.SLOT, false, 1);
        assertEquals(6.5, host.player.m_20189_(), 0.01);
        assertEquals(0.5, target.m_20189_(), 0.01);
    }
}
