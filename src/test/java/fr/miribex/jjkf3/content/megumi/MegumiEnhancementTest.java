/*
 * Covers two of Megumi's abilities. Shadow travel starts a travelling state and, within 40 ticks,
 * brings the player within 3 blocks of a target summoned 12 blocks out. Shadow storage is opened
 * by the use made between two sneak inputs. After that, plain uses on the same block first store
 * the held black rope and then give it back, and a jump closes the storage.
 */
package fr.miribex.jjkf3.content.megumi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class MegumiEnhancementTest {
    private final Launcher host = Host.server();

    @Test
    void shadowTravelResurfacesBesideTheAimedTarget() {
        LivingEntity target = TechniqueHelp.summon(host, 12);
        TechniqueHelp.cast(host, MegumiEnhancement.TECHNIQUE, MegumiEnhancement.SHADOW_TRAVEL_SLOT, false, 1);
        assertTrue(ShadowTravel.isTravelling(host.player));
        host.tick(40);
        assertTrue(host.player.m_20270_(target) < 3, "distance " + host.player.m_20270_(target));
    }

    @Test
    void shadowStorageKeepsAWeaponAndGivesItBack() {
        TechniqueHelp.user(host, MegumiEnhancement.TECHNIQUE);
        // The player is teleported away from the origin and given two ticks to settle before the
        // storage is opened on the block beneath the new spot.
        host.input("/tp @s 0 0 -10");
        host.tick(2);
        host.input("/give @s jujutsucraft:black_rope");
        // The use between the two sneak inputs opens the storage. The next plain use puts the rope
        // away, which leaves the main hand empty.
        host.input("sneak");
        host.input("use 0 -1 -10");
        host.input("sneak");
        assertTrue(ShadowStorage.isOpen(host.player));
        host.input("use 0 -1 -10");
        assertTrue(host.player.m_21205_().m_41619_());
        // Using again with an empty hand takes the rope back out, and the storage stays open until
        // the jump.
        host.input("use 0 -1 -10");
        assertTrue(host.player.m_21205_().m_150930_(JujutsucraftModItems.BLACK_ROPE.get()));
        assertTrue(ShadowStorage.isOpen(host.player));
        host.input("jump");
        assertFalse(ShadowStorage.isOpen(host.player), "a jump closes it");
    }
}
