/*
 * Starts a forecast with a summoned mob as caster and the player as target, moves the player, and
 * checks after two ticks that the forecast_caster entity stands where the player went.
 */
package fr.miribex.jjkf3.content.charles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class ForecastGhostTest {
    private final Launcher host = Host.server();

    @Test
    void theGhostFollowsThePlayersMoves() throws Exception {
        // The mimic stands where the ghost is.
        var player = host.player;
        LivingEntity charles = TechniqueHelp.summon(host, 3);
        // The forecast ends 200 ticks past the level's current time, well beyond the two ticks run
        // here.
        Forecasts.start(charles, player, player.m_9236_().m_46467_() + 200);
        host.input("/tp @s 5 0 7");
        host.tick(2);
        Entity caster = host.entity("@e[type=jjkf3:forecast_caster,limit=1]");
        // /tp with whole coordinates puts the player at the block centre, so the ghost is expected
        // at 5.5 and 7.5.
        assertEquals(5.5, caster.m_20185_(), 1e-6);
        assertEquals(7.5, caster.m_20189_(), 1e-6);
        Forecasts.end(player);
    }
}
