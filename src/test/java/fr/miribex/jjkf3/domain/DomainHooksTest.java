/*
 * Each test passes JjC-style arguments straight into the hooks. The first test compares the
 * configured durations and barrier closing age against the values passed in, with three gamerules
 * on and then off. The second adds a domain and follows concentration: the start key enters it, a
 * rival's contest cannot take the domain, the key releases it, and a reset hands the key back.
 */
package fr.miribex.jjkf3.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.config.Jjkf3Features;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The domain hooks that JjC's procedures reach only through mixins, called as the mixins call them. */
class DomainHooksTest {
    private final Launcher host = Host.server();

    /** DomainDurationMixin, JackpotDurationMixin, BarrierBreachMixin: configured lengths while on, JjC's own while off. */
    @Test
    void durationsAndBreachWindowFollowTheirFeatures() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 4 0 4");
        Entity npc = host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        // With upkeep on, the 1200 passed in is replaced. A player's domain gets 72000 ticks,
        // while an NPC's gets 120 seconds, which is 2400 ticks, and the jackpot becomes 251
        // seconds, which is 5020 ticks.
        assertEquals(72000, DomainUpkeep.duration(host.player, 1200), "a player's domain lasts as long as its energy");
        assertEquals(120 * 20, DomainUpkeep.duration(npc, 1200));
        assertEquals(251 * 20, HakariJackpot.duration(host.player, 1800));
        // For a barrier value of 5.0 the closing age works out to 5 times 2 minus 1, which is 9.
        assertEquals(5 * 2 - 1, Barriers.closingAge(host.level, 5.0));

        // All three rules are switched off together, so each duration and the closing age come
        // back exactly as passed in. They are switched back on at the end so later tests on the
        // shared server see the features enabled.
        for (String rule : new String[] {"jjkfDomainUpkeep", "jjkfHakariJackpot", "jjkfBarrierBreaches"}) host.input("/gamerule " + rule + " false");
        assertEquals(1200, DomainUpkeep.duration(host.player, 1200));
        assertEquals(1800, HakariJackpot.duration(host.player, 1800));
        assertEquals(5.0, Barriers.closingAge(host.level, 5.0));
        for (String rule : new String[] {"jjkfDomainUpkeep", "jjkfHakariJackpot", "jjkfBarrierBreaches"}) host.input("/gamerule " + rule + " true");
    }

    /**
     * ConcentrationKeyMixin / ConcentrationResetMixin, DomainContestMixin: the start key holds, a clash cannot take the domain;
     * DomainEvents: no jump while concentrating.
     */
    @Test
    void startKeyConcentratesAndAConcentratingCasterOutlastsAClash() throws Exception {
        host.player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 400));
        // One tick after adding the effect, the domain counts as standing, which is when
        // concentration becomes selected.
        host.tick(1);
        assertTrue(ConcentrationEntry.isSelected(host.player), "selected once the domain stands");
        assertTrue(ConcentrationEntry.onStartKey(host.player, true), "the key is consumed");
        assertTrue(Concentration.isConcentrating(host.player));
        host.input("jump");
        // The doc comment says no jump while concentrating, so the velocity component checked
        // after the jump input stays at 0.0.
        assertEquals(0.0, host.player.m_20184_().f_82480_, "held on the ground");

        host.input("/summon jujutsucraft:curse_user_1 6 0 6");
        Entity rival = host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        // Entering and then exiting the contest for the rival brackets the rival's turn. The
        // player's domain effect must still be there inside that window.
        DomainContest.enter(rival);
        assertFalse(host.player.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()), "kept while the rival's tick resolves");
        DomainContest.exit(rival);

        assertTrue(ConcentrationEntry.onStartKey(host.player, false));
        assertFalse(Concentration.isConcentrating(host.player), "released");
        host.input("jump");
        // Once released, a jump gives the usual 0.42 upward speed, checked to within 1e-9.
        assertEquals(0.42, host.player.m_20184_().f_82480_, 1e-9);
        ConcentrationEntry.onResetKey(host.player);
        // After a reset the start key returns false, so the hook no longer takes it and JjC does,
        // while the player's domain effect is still present.
        assertFalse(ConcentrationEntry.onStartKey(host.player, true), "after a reset the key goes back to JjC");
        assertTrue(host.player.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        // The summoned curse users are killed so that later tests selecting one with limit=1 do
        // not pick up a leftover.
        host.input("/kill @e[type=jujutsucraft:curse_user_1]");
    }
}
