package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.limb.NpcRegrowth;

import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : empêcher un NPC en repousse de COUPER sa technique inverse au relâchement de la touche.
 *
 * <p>Déroulement : {@link KeyReverseCursedTechniqueOnKeyReleasedProcedure}.
 * Tant que {@link NpcRegrowth#keepsReverseTechnique} le demande, le relâchement est ignoré.
 */
@Mixin(value = KeyReverseCursedTechniqueOnKeyReleasedProcedure.class, remap = false)
abstract class NpcRegrowthMixin {

    /**
     * Cancelling the release handler leaves the reverse technique running for as long as
     * keepsReverseTechnique stays true.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$keepRegrowing(Entity entity, CallbackInfo ci) {
        // Once it returns false, a later release ends the technique as usual.
        if (NpcRegrowth.keepsReverseTechnique(entity)) {
            ci.cancel();
        }
    }
}
