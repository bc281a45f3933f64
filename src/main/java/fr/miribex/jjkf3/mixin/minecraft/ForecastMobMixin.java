/*
 * Lets Forecasts take over a mob's melee hit before vanilla resolves it: when deferBlow returns
 * true, the body of doHurtTarget is skipped and reports success.
 */
package fr.miribex.jjkf3.mixin.minecraft;

import fr.miribex.jjkf3.content.charles.Forecasts;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Si le coup est différé, l'attaque vanilla est annulée et comptée comme réussie.
 */
@Mixin(Mob.class)
abstract class ForecastMobMixin {

    @Inject(method = "doHurtTarget", at = @At("HEAD"), cancellable = true)
    private void jjkf3$deferBlow(Entity target, CallbackInfoReturnable<Boolean> cir) {
        // Returning true keeps callers treating the attack as landed; on false nothing is set and
        // vanilla runs as usual.
        if (Forecasts.deferBlow((Mob) (Object) this, target)) {
            cir.setReturnValue(true);
        }
    }
}
