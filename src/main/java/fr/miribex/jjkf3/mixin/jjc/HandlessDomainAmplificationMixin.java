/*
 * Hooks the start of the domain amplification key procedure. For a living entity that
 * Handless.forbidsDeploying rejects for the domain amplification effect, it tells the entity why
 * and then stops the procedure.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.limb.Handless;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** But : refuser Domain Amplification si on n’a aucune main (deploy). */
@Mixin(value = KeyDomainAmplificationOnKeyPressedProcedure.class, remap = false)
abstract class HandlessDomainAmplificationMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$refuseWithoutHands(Entity entity, CallbackInfo ci) {
        // Non-living entities and null fail the pattern and fall through to vanilla. The check
        // receives the specific effect being deployed, not just the entity.
        if (entity instanceof LivingEntity living && Handless.forbidsDeploying(living,
                JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) {
            Handless.tell(living);
            // Cancelling at HEAD skips the whole vanilla body, so none of its effects apply after
            // the refusal.
            ci.cancel();
        }
    }
}
