package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.limb.Handless;

import net.mcreator.jujutsucraft.procedures.StartCursedTechniqueProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : empêcher Start Technique (cast d’une technique de base) si le lanceur n’a aucune main.
 *
 * <p>Deroulement : {@link StartCursedTechniqueProcedure#execute}.
 * Prologue uniquement -> le chemin normal n'est modifie que si l'on se trouve sans main.
 */
@Mixin(value = StartCursedTechniqueProcedure.class, remap = false)
abstract class HandlessStartTechniqueMixin {

    /**
     * HEAD cancel: when the caster is handless, nothing from the vanilla cast runs.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$refuseWithoutHands(LevelAccessor world, double x, double y, double z,
            Entity entity, CallbackInfo ci) {
        // Unlike the domain guards, this uses Handless.is with no effect argument, so any handless
        // living caster is refused whatever technique is started.
        if (entity instanceof LivingEntity living && Handless.is(living)) {
            Handless.tell(living);
            // Non-living entities never reach here and always cast normally.
            ci.cancel();
        }
    }
}
