/*
 * Replaces the 1200 literal in the barrier-creating domain procedure with the duration
 * DomainUpkeep computes for the casting entity.
 */
package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.domain.DomainUpkeep;

import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets {@link DomainUpkeep} set the domain's duration in place of upstream's
 * fixed {@code 1200}.
 *
 * @see DomainUpkeep
 */
@Mixin(value = DomainExpansionCreateBarrierProcedure.class, remap = false)
abstract class DomainDurationMixin {
    /**
     * With no ordinal given, every int constant 1200 in execute is routed through this handler.
     */
    @ModifyExpressionValue(
            method = "execute",
            at = @At(value = "CONSTANT", args = "intValue=1200"))
    private static int jjkf3$lastAsLongAsEnergy(int duration, @Local(argsOnly = true) Entity entity) {
        // Upstream's 1200 is passed in as the default value that DomainUpkeep receives alongside
        // the entity.
        return DomainUpkeep.duration(entity, duration);
    }
}
