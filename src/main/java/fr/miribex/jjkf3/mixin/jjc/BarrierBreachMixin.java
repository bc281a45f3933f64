package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.domain.Barriers;

import net.mcreator.jujutsucraft.procedures.DomainHoleOnTickUpdateProcedure;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets {@link Barriers} decide at which age a hole torn in a barrier closes,
 * in place of upstream's fixed {@code 5.0}.
 *
 * @see Barriers
 */
@Mixin(value = DomainHoleOnTickUpdateProcedure.class, remap = false)
abstract class BarrierBreachMixin {
    /**
     * Every 5.0 double constant in execute passes through here, and the world is the argument of
     * execute, so Barriers can give a per-world closing age.
     */
    @ModifyExpressionValue(
            method = "execute",
            at = @At(value = "CONSTANT", args = "doubleValue=5.0"))
    private static double jjkf3$stayOpenLonger(double age, @Local(argsOnly = true) LevelAccessor world) {
        // The upstream age is handed on so Barriers can return it unchanged when it has nothing to
        // change.
        return Barriers.closingAge(world, age);
    }
}
