/*
 * Blocks the simple domain key procedure before it runs whenever Handless.forbidsDeploying rejects
 * the caster for the simple domain effect, after messaging the caster through Handless.tell; every
 * other caster reaches vanilla unchanged.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.limb.Handless;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeySimpleDomainOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** But : refuser Simple Domain si on n’a aucune main (deploy). */
@Mixin(value = KeySimpleDomainOnKeyPressedProcedure.class, remap = false)
abstract class HandlessSimpleDomainMixin {

    /**
     * The world and coordinates are only declared to match the target signature of execute; the
     * handler reads just the entity.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$refuseWithoutHands(LevelAccessor world, double x, double y, double z,
            Entity entity, CallbackInfo ci) {
        // Entities that are not a LivingEntity, including null, fail the pattern match and leave
        // the procedure alone.
        if (entity instanceof LivingEntity living && Handless.forbidsDeploying(living,
                JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
            Handless.tell(living);
            ci.cancel();
        }
    }
}
