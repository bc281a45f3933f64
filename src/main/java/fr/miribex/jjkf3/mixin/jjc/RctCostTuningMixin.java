/*
 * Rewrites the two cost constants of the reverse cursed technique tick procedure, 10.0 and 5.0,
 * through JjcCursedEnergy.rctCost for living entities.
 */
package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.jjc.JjcCursedEnergy;

import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * But : ajuster les coûts de la technique inverse (constantes 10.0 et 5.0) via
 * {@link JjcCursedEnergy#rctCost} pour les entités vivantes.
 */
@Mixin(value = ReverseCursedTechniqueOnEffectActiveTickProcedure.class, remap = false)
abstract class RctCostTuningMixin {

    /**
     * Both literal sites share this one handler: every occurrence of either constant in execute is
     * replaced, and the handler receives the original literal to adjust.
     */
    @ModifyExpressionValue(method = "execute", at = {
            @At(value = "CONSTANT", args = "doubleValue=10.0"),
            @At(value = "CONSTANT", args = "doubleValue=5.0")
    })
    private static double jjkf3$rctCost(double vanilla, @Local(argsOnly = true) Entity entity) {
        // Non-living entities and null get the vanilla constant back unchanged, for example 10.0
        // stays 10.0.
        return entity instanceof LivingEntity living ? JjcCursedEnergy.rctCost(living, vanilla) : vanilla;
    }
}
