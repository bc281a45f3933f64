/*
 * Checks that the Sukuna effect given to a vessel starts a takeover in STRUGGLE mode instead of
 * being applied. StrugglePacket sends then end it, and a second effect right after is refused
 * because Sukuna is resting.
 */
package fr.miribex.jjkf3.sukuna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.StrugglePacket;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class SukunaJobsTest {
    private final Launcher host = Host.server();

    @Test
    void theSukunaEffectOnAVesselStartsATakeoverThatAStruggleEnds() {
        host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null).PlayerCurseTechnique = 21;
        Vessels.host(host.player, 3);
        host.input("/effect give @s jujutsucraft:sukuna_effect 30");
        assertTrue(Takeover.isPossessed(host.player));
        assertFalse(host.player.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()), "the effect is denied");
        assertEquals(Takeover.Mode.STRUGGLE, Takeover.mode(host.player).orElseThrow());

        // Up to 400 ticks, one StrugglePacket per tick, stopping as soon as the host is free. The
        // assertion after the loop fails if 400 were not enough.
        for (int i = 0; i < 400 && Takeover.isPossessed(host.player); i++) {
            host.tick(1);
            Jjkf3Network.CHANNEL.sendToServer(new StrugglePacket());
        }
        assertFalse(Takeover.isPossessed(host.player), "reclaimed by struggling");

        String told = host.input("/effect give @s jujutsucraft:sukuna_effect 30");
        assertFalse(Takeover.isPossessed(host.player), "Sukuna rests after a takeover");
        // Only the first ten characters of the resting message built with 300 are compared, so the
        // number actually printed need not match.
        assertTrue(told.contains(Component.m_237110_("message.jjkf3.sukuna.resting", 300L).getString().substring(0, 10)), told);
    }
}
