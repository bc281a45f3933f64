/*
 * Computes the probability that Awakening.tryAwaken compares its roll against. It starts from the
 * configured base, adds a flat zone bonus, scaled bonuses for fight length and for a killer with
 * higher max health, and a flat bonus for a recent ally death recorded by AllyDeaths, then caps
 * the sum at maxChance.
 */
package fr.miribex.jjkf3.awakening;

import fr.miribex.jjkf3.config.AwakeningSettings;
import fr.miribex.jjkf3.config.Jjkf3Config;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** The chance that near-death becomes an awakening instead of a death. */
public final class AwakeningChance {

    private AwakeningChance() {}

    public static double of(ServerPlayer player, DamageSource source) {
        AwakeningSettings settings = Jjkf3Config.awakening();
        double chance = settings.baseChance();

        if (player.m_21023_(JujutsucraftModMobEffects.ZONE.get())) {
            chance += settings.zoneBonus();
        }

        // longer fights raise the chance progressively
        chance += settings.longFightBonus()
                * progress(player.m_21231_().m_19295_(), settings.longFightTicks());

        // a killer with more max health than the player raises it progressively
        if (source.m_7639_() instanceof LivingEntity killer && killer != player) {
            // Example: killer max health 40 against player 20 gives ratio 2; with
            // strongerKillerRatio 3 this is progress(1, 2) = 0.5, so half the bonus. A killer with
            // less max health gives a negative value, which clamps to 0.
            double ratio = killer.m_21233_() / player.m_21233_();
            chance += settings.strongerKillerBonus()
                    * progress(ratio - 1.0, settings.strongerKillerRatio() - 1.0);
        }

        if (AllyDeaths.witnessedRecently(player, settings.allyDeathTicks())) {
            chance += settings.allyDeathBonus();
        }
        // The bonuses can add up past the configured ceiling, so the cap is applied last.
        return Math.min(chance, settings.maxChance());
    }

    /**
     * Linear ramp from 0 at value 0 to 1 at value full, clamped to that range.
     */
    private static double progress(double value, double full) {
        return Mth.m_14008_(value / full, 0.0, 1.0);
    }
}
