package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.rct.RctFatigue;

import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * But : imposer la cadence de la fatigue de la technique inverse : la constante 20 est
 * remplacée par {@link RctFatigue#added}.
 */
@Mixin(value = ReverseCursedTechniqueOnEffectActiveTickProcedure.class, remap = false)
abstract class RctFatigueMixin {

    /**
     * Every int literal 20 in the tick procedure is routed through this hook.
     */
    @ModifyExpressionValue(method = "execute", at = {
            @At(value = "CONSTANT", args = "intValue=20")
    })
    private static int jjkf3$pacedFatigue(int vanilla, @Local(argsOnly = true) Entity entity) {
        // RctFatigue receives the vanilla 20 and returns the amount actually added.
        return RctFatigue.added(entity, vanilla);
    }
}
