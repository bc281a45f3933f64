/*
 * Calls enter and exit around an entity's tick, as the level mixin does. The world becomes
 * untouchable only inside a conjured phantom's bracket. Anything spawned during that bracket is
 * adopted as a phantom. Dispelling the phantom removes those spawns along with it.
 */
package fr.miribex.jjkf3.phantom;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class PhantomsTest {
    private final Launcher host = Host.server();

    /** As PhantomLevelMixin brackets each entity tick: only a phantom's tick freezes the world and adopts spawns. */
    @Test
    void aPhantomsTickKeepsTheWorldAndAdoptsWhatItSpawns() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 2 0 2");
        Entity ghost = host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        // The player is not a phantom, so bracketing its tick must leave the world touchable.
        Phantoms.enter(host.player);
        assertFalse(Phantoms.worldUntouchable(), "an ordinary entity's tick touches the world");
        Phantoms.exit(host.player);

        // The viewer predicate accepts everyone, so the phantom is visible to every viewer.
        Phantoms.conjure(ghost, host.player, viewer -> true);
        Phantoms.enter(ghost);
        assertTrue(Phantoms.worldUntouchable());
        // Summoned while the ghost's bracket is open, so the marker counts as the ghost's
        // offspring.
        host.input("/summon minecraft:marker 3 0 3");
        Entity spawned = host.entity("@e[type=minecraft:marker,limit=1]");
        Phantoms.exit(ghost);
        assertFalse(Phantoms.worldUntouchable());
        assertTrue(Phantoms.isPhantom(spawned), "spawned during the phantom's tick");

        Phantoms.dispel(ghost);
        assertTrue(ghost.m_213877_() && spawned.m_213877_(), "dispelled with its offspring");
    }
}
