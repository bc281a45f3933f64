package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.config.Jjkf3Tunings;

import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scales the black flash chance of {@code RangeAttackProcedure}.
 *
 * <p>Upstream flashes when {@code 0.998 > Math.random()} fails, a 0.2% chance.
 * That chance is multiplied by the configured share; a share of zero or less
 * returns {@code 2.0}, which no random value reaches, so no black flash happens.
 */
@Mixin(value = RangeAttackProcedure.class, remap = false)
abstract class BlackFlashChanceMixin {
    /**
     * Catches every 0.998 double constant in execute, not only the black flash roll.
     */
    @ModifyExpressionValue(
            method = "execute",
            at = @At(value = "CONSTANT", args = "doubleValue=0.998"))
    private static double jjkf3$blackFlashChance(double threshold, @Local(argsOnly = true) Entity entity) {
        // For example, a share of 2.0 gives (1 - 0.998) * 2 = 0.004, so the threshold becomes
        // 0.996, a 0.4% chance.
        double chance = (1 - threshold) * Jjkf3Tunings.BLACK_FLASH_CHANCE.share(entity.m_9236_());
        // The chance is capped at 1.0 so the threshold never drops below 0, where every roll would
        // flash.
        return chance <= 0 ? 2.0 : 1 - Math.min(chance, 1.0);
    }
}
