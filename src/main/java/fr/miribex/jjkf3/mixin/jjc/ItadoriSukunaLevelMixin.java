/*
 * Overrides the Sukuna level reported by the procedure for entities that ItadoriNpc.isCounted
 * accepts, replacing it with their finger count.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.sukuna.ItadoriNpc;

import net.mcreator.jujutsucraft.procedures.GetSukunaLevelProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * But : le niveau Sukuna d’un Itadori NPC compté = la valeur de {@link ItadoriNpc#fingers}.
 */
@Mixin(value = GetSukunaLevelProcedure.class, remap = false)
abstract class ItadoriSukunaLevelMixin {

    /**
     * Runs at RETURN, so vanilla computes its own value first and this only replaces it; uncounted
     * entities keep the vanilla result.
     */
    @Inject(method = "execute", at = @At("RETURN"), cancellable = true)
    private static void jjkf3$itadoriFingers(Entity entity,
                                             CallbackInfoReturnable<Double> cir) {
        if (entity != null && ItadoriNpc.isCounted(entity)) {
            // The int count is widened to the boxed Double return type, for example 3 fingers
            // becomes 3.0.
            cir.setReturnValue((double) ItadoriNpc.fingers(entity));
        }
    }
}
