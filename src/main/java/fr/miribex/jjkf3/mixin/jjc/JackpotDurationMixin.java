package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.domain.HakariJackpot;

import net.mcreator.jujutsucraft.procedures.AISLOTProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * But : ajuster la durée du jackpot de Hakari.
 *
 * <p>Deroulement : {@link AISLOTProcedure#execute}.
 */
@Mixin(value = AISLOTProcedure.class, remap = false)
abstract class JackpotDurationMixin {

    /**
     * Remplace la constante 1800 par la durée calculée par {@link HakariJackpot#duration}.
     */
    @ModifyExpressionValue(method = "execute",
            at = @At(value = "CONSTANT", args = "intValue=1800"))
    private static int jjkf3$fourMinutesElevenSeconds(int vanilla,
            @Local(argsOnly = true) Entity entity) {
        // The 1800 from vanilla is passed in, so HakariJackpot can return it unchanged or derive a
        // new duration from it. Every literal 1800 in execute goes through here.
        return HakariJackpot.duration(entity, vanilla);
    }
}
