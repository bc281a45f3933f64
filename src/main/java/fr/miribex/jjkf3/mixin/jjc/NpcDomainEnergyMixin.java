/*
 * Cancels the domain barrier creation procedure at its start whenever
 * NpcCursedEnergy.refusesDomain returns true for the entity. When it returns false, the vanilla
 * procedure runs unchanged.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.energy.NpcCursedEnergy;

import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : une expansion de domaine n'est pas déployée quand
 * {@link NpcCursedEnergy#refusesDomain} la refuse (CE insuffisante du NPC).
 *
 * <p>Déroulement : {@link DomainExpansionCreateBarrierProcedure#execute}.
 */
@Mixin(value = DomainExpansionCreateBarrierProcedure.class, remap = false)
abstract class NpcDomainEnergyMixin {

    /**
     * Placing the check at HEAD means a refusal skips the procedure entirely, with none of its
     * side effects applied.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$payTheExpansion(LevelAccessor world, double x, double y, double z,
                                              Entity entity, CallbackInfo info) {
        // The entity is passed without a null check, so handling null is left to refusesDomain.
        if (NpcCursedEnergy.refusesDomain(entity)) {
            info.cancel();
        }
    }
}
