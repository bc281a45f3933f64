/*
 * Wraps each living entity's effect tick in two Forecasts calls, one on entry and one on return,
 * so whatever lendTarget sets up for the entity is in place while tickEffects runs and is given
 * back when it finishes.
 */
package fr.miribex.jjkf3.mixin.minecraft;

import fr.miribex.jjkf3.content.charles.Forecasts;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prête la cible au début du tick des effets, puis la reprend à la fin.
 */
@Mixin(LivingEntity.class)
abstract class ForecastBodyMixin {

    @Inject(method = "tickEffects", at = @At("HEAD"))
    private void jjkf3$lendTarget(CallbackInfo ci) {
        Forecasts.lendTarget((LivingEntity) (Object) this);
    }

    /**
     * A RETURN injection fires at each normal return of tickEffects, which closes the pair opened
     * at HEAD.
     */
    @Inject(method = "tickEffects", at = @At("RETURN"))
    private void jjkf3$takeTargetBack(CallbackInfo ci) {
        Forecasts.takeTargetBack((LivingEntity) (Object) this);
    }
}
