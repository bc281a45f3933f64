package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.okkotsu.Rika;

import net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * But : laisser {@link Rika#refusesCopyMove} trancher le test de technique d'Okkotsu.
 *
 * <p>Déroulement : {@code ChangeTechniqueTestProcedure#execute}. Si une réponse est fournie,
 * elle remplace le résultat vanilla ; sinon vanilla décide.
 */
@Mixin(value = ChangeTechniqueTestProcedure.class, remap = false)
abstract class OkkotsuCopyMovesMixin {

    /**
     * Decided at HEAD: a value set here skips vanilla entirely, while an empty Optional leaves
     * vanilla to decide.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$noCopyMoves(LevelAccessor world, double x, double y, double z,
                                          Entity entity, double technique, double slot,
                                          CallbackInfoReturnable<Boolean> ci) {
        // A null entity always defers to vanilla.
        if (entity == null) return;
        // The double technique and slot are truncated to int, so 2.9 becomes 2.
        Rika.refusesCopyMove(entity, (int) technique, (int) slot).ifPresent(ci::setReturnValue);
    }
}
