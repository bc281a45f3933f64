/*
 * Uses a summoned Zenin Mai to test an NPC's cursed energy pool. The pool starts full, drains over
 * 40 ticks of reverse cursed technique, and refills over the 40 ticks after the effect is cleared.
 * A cursed technique move with skill 11005 is refused on an empty pool and paid for from a full
 * one.
 */
package fr.miribex.jjkf3.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcEntity;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class NpcEnergyJobsTest {
    private final Launcher host = Host.server();

    /**
     * The newest mob is taken as the last Mob in the entity stream. One tick then lets it
     * initialise before any test reads its pool.
     */
    private Mob summon() {
        host.input("/summon jjkf3:zenin_mai 0 0 4");
        Mob mob = (Mob) host.level.entities().stream().filter(e -> e instanceof Mob).reduce((a, b) -> b).orElseThrow();
        host.tick(1);
        return mob;
    }

    @Test
    void reverseTechniqueDrainsThePoolWhichRegenerates() {
        Mob mai = summon();
        String id = mai.m_20149_();
        double max = NpcCursedEnergy.max(mai);
        // Right after summoning, the current pool equals its maximum.
        assertEquals(max, NpcCursedEnergy.current(mai));

        host.input("/damage " + id + " 5");
        // The 5 damage gives reverse cursed technique something to heal, and PRESS_M is set on the
        // mob's persistent data before the two-second effect is given.
        mai.getPersistentData().m_128379_("PRESS_M", true);
        host.input("/effect give " + id + " jujutsucraft:reverse_cursed_technique 2");
        host.tick(40);
        double drained = NpcCursedEnergy.current(mai);
        assertTrue(drained < max, drained + " of " + max);

        host.input("/effect clear " + id);
        host.tick(40);
        assertTrue(NpcCursedEnergy.current(mai) > drained);
    }

    @Test
    void aMoveIsPaidForOrRefusedOnAnEmptyPool() {
        Mob mai = summon();
        String id = mai.m_20149_();
        JjcEntity.of(mai).setSkill(11005);
        NpcCursedEnergy.empty(mai);
        // On an empty pool the effect command reports 0 targets, so the move is refused and skill
        // is reset to 0.
        assertTrue(host.input("/effect give " + id + " jujutsucraft:cursed_technique").contains("to 0 targets"));
        assertEquals(0, JjcEntity.of(mai).skill());

        // Removing the jjkf3:cursed_energy key makes the next read return the value used here as
        // the full amount.
        mai.getPersistentData().m_128473_("jjkf3:cursed_energy");
        double max = NpcCursedEnergy.current(mai);
        JjcEntity.of(mai).setSkill(11005);
        assertTrue(host.input("/effect give " + id + " jujutsucraft:cursed_technique").contains("to 1 targets"));
        assertTrue(mai.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
        host.tick(10);
        // Ten ticks after the effect is applied, the move has taken something from the pool.
        assertTrue(NpcCursedEnergy.current(mai) < max);
    }
}
