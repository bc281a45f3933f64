package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.domain.Concentration;

import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Concentration: a concentrating target is not hit by a domain's sure hit.
 *
 * <p>{@code LogicAttackDomainProcedure} is turned to {@code false} for such a target.
 *
 * @see ConcentrationEntry
 * @see Concentration
 */
@Mixin(value = LogicAttackDomainProcedure.class, remap = false)
abstract class ConcentrationSureHitMixin {
    /**
     * Runs at every return, so it sees the result upstream has already computed.
     */
    @Inject(method = "execute", at = @At("RETURN"), cancellable = true)
    private static void jjkf3$sparedWhileConcentrating(LevelAccessor world, Entity caster, Entity target, CallbackInfoReturnable<Boolean> cir) {
        // Only a true result is overridden, and only for a living target that is concentrating; a
        // false result is never turned into true.
        if (cir.getReturnValueZ() && target instanceof LivingEntity living && Concentration.isConcentrating(living)) {
            // Upstream says yes.
            cir.setReturnValue(false);
        }
    }
}
