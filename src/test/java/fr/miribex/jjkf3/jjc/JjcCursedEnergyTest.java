/*
 * Checks that JjC's cost and chance factors read the tuning gamerules as percentages. At 100 the
 * six-eyes factor and RCT cost come back unchanged; at 200, 300, 50 and 0 they scale, with factors
 * capped at 1. The closing loop puts every rule back to 100, the setting the opening checks rely
 * on.
 */
package fr.miribex.jjkf3.jjc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.config.Jjkf3Tunings;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class JjcCursedEnergyTest {
    private final Launcher host = Host.server();

    /** TechniqueCostTuningMixin, RctCostTuningMixin, BlackFlashChanceMixin: JjC's factors scale with the tuning rules, capped at 1. */
    @Test
    void costFactorsFollowTheirTunings() {
        double sukuna = JjcCursedEnergy.sukunaFactor(host.player);
        assertEquals(0.1, JjcCursedEnergy.sixEyesPriceFactor(host.player, 0.1), 1e-9);
        assertEquals(10, JjcCursedEnergy.rctCost(host.player, 10), 1e-9);

        host.input("/gamerule jjkfSukunaCost 200");
        host.input("/gamerule jjkfSixEyesCost 300");
        host.input("/gamerule jjkfRctCost 50");
        host.input("/gamerule jjkfBlackFlashChance 0");
        // 200 doubles the Sukuna factor, but the result may not exceed 1.
        assertEquals(Math.min(sukuna * 2, 1), JjcCursedEnergy.sukunaFactor(host.player), 1e-9);
        assertEquals(0.3, JjcCursedEnergy.sixEyesPriceFactor(host.player, 0.1), 1e-9);
        // 300% of 0.5 gives 1.5, which the cap brings down to 1.
        assertEquals(1, JjcCursedEnergy.sixEyesPriceFactor(host.player, 0.5), 1e-9);
        // 50% of a base cost of 10 gives 5.
        assertEquals(5, JjcCursedEnergy.rctCost(host.player, 10), 1e-9);
        assertEquals(0, Jjkf3Tunings.BLACK_FLASH_CHANCE.share(host.level), 1e-9);
        for (String rule : new String[] {"jjkfSukunaCost", "jjkfSixEyesCost", "jjkfRctCost", "jjkfBlackFlashChance"}) host.input("/gamerule " + rule + " 100");
    }
}
