/*
 * Checks three of the game's events against the mod on the shared server launcher. A mob hurt
 * during a Sukuna enchainment keeps no target. A rope dropped by a Megumi user sinks into an
 * opened storage and is drawn back, while Charles's conjured staff vanishes when dropped.
 * Kenjaku's brain effect sets the player's height and leaves a dropped item on the ground. Host
 * hands every test the same launcher, so each test removes the mob, takeover, items or effects it
 * made.
 */
package fr.miribex.jjkf3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.content.charles.CharlesTechnique;
import fr.miribex.jjkf3.content.kenjaku.KenjakuBrain;
import fr.miribex.jjkf3.content.megumi.MegumiEnhancement;
import fr.miribex.jjkf3.sukuna.Takeover;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;

/** The game's own events reaching the mod: a target taken, an item tossed or touched, a size worked out. */
class GameEventsTest {
    private final Launcher host = Host.server();

    /**
     * Counts item entities in the level; zero means a drop never reached the ground.
     */
    private long items() {
        return host.level.entities().stream().filter(ItemEntity.class::isInstance).count();
    }

    @Test
    void aMobHitByAPossessedBodyDoesNotTargetIt() {
        host.input("/summon jjkf3:zenin_mai 0 0 4");
        // reduce keeps the last mob in the stream, taken as the Mai just summoned.
        Mob mai = (Mob) host.level.entities().stream().filter(e -> e instanceof Mob).reduce((a, b) -> b).orElseThrow();
        host.input("/jjkf sukuna enchain @s");
        host.tick(1);
        // The damage names an attacker, so a target taken from it would show up in the check
        // below.
        host.input("/damage " + mai.m_20149_() + " 1 by Dev");
        host.tick(1);
        assertNull(mai.m_5448_());
        // Ending the takeover and killing Mai leaves the shared server clean for the next test.
        Takeover.end(host.player, Takeover.Outcome.RETURNED);
        host.input("/kill " + mai.m_20149_());
    }

    @Test
    void aTossedWeaponSinksIntoAnOpenStorageAndAConjuredStaffVanishes() {
        TechniqueHelp.user(host, MegumiEnhancement.TECHNIQUE);
        host.input("/tp @s 0 0 -10");
        host.tick(2);
        host.input("sneak");
        // A sneaking use on the block under the player opens the storage the rope should sink
        // into.
        host.input("use 0 -1 -10");
        host.input("sneak");
        host.input("/give @s jujutsucraft:black_rope");
        host.input("drop");
        // No item entity means the dropped rope went into the storage.
        assertEquals(0, items());
        host.input("use 0 -1 -10");
        // Using the same block again puts the rope back in the main hand.
        assertTrue(host.player.m_21205_().m_150930_(JujutsucraftModItems.BLACK_ROPE.get()), "drawn back");
        // Clears the inventory so the staff check starts empty-handed.
        host.player.m_150109_().m_6211_();

        TechniqueHelp.user(host, CharlesTechnique.ID);
        TechniqueHelp.cast(host, CharlesTechnique.ID, 5, false, 1); // the warstaff
        host.input("drop");
        assertEquals(0, items());
        // Empty hand and no item entity: the staff neither stayed held nor fell.
        assertTrue(host.player.m_21205_().m_41619_());
    }

    @Test
    void theBrainIsSmallAndPicksNothingUp() {
        host.input("/give @s jujutsucraft:black_rope");
        host.input("/effect give @s jjkf3:kenjaku_brain 100");
        host.tick(1);
        assertEquals(KenjakuBrain.size().f_20378_, host.player.m_20206_());
        host.input("drop");
        host.tick(20);
        // Twenty ticks later the rope is still lying there, so the small body picked nothing up.
        assertEquals(1, items());
        host.input("/effect clear @s");
        host.input("/kill @e[type=minecraft:item]");
    }
}
