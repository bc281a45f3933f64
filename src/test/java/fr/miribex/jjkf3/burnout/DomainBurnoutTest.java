package fr.miribex.jjkf3.burnout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

class DomainBurnoutTest {
    private final Launcher host = Host.server();

    /** DomainExpansionExpiresMixin, from /effect: only the aftermath of the player's own domain ending is a burnout. */
    @Test
    void unstableRightAfterTheDomainEndsIsABurnout() {
        // Unstable laid directly, with no domain ending, must not count as a burnout.
        host.player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.UNSTABLE.get(), 200));
        assertFalse(DomainBurnout.isBurntOut(host.player), "no domain ended");
        host.player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());

        // The domain's effect ends through its Expires procedure, which lays the aftermath.
        host.input("/effect give @s jujutsucraft:domain_expansion 1");
        // The one-second domain effect runs out within these 20 ticks, and its expiry lays the
        // aftermath.
        host.tick(20);
        assertTrue(DomainBurnout.isBurntOut(host.player));
        host.player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
        host.tick(1);
        // The burnout lasts only as long as Unstable does; one tick after Unstable is removed, it
        // is over.
        assertFalse(DomainBurnout.isBurntOut(host.player));
    }
}
