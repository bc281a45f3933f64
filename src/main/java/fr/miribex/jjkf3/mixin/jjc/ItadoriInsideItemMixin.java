package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.sukuna.ItadoriNpc;

import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.ReturnInsideItemProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * But : l’objet « à l’intérieur » d’un Itadori NPC compté = ses doigts de Sukuna.
 * On n’altère que le RÉSULTAT de {@link ReturnInsideItemProcedure#execute}.
 */
@Mixin(value = ReturnInsideItemProcedure.class, remap = false)
abstract class ItadoriInsideItemMixin {

    /**
     * Injected at RETURN, so vanilla always runs first and only its result is replaced.
     */
    @Inject(method = "execute", at = @At("RETURN"), cancellable = true)
    private static void jjkf3$itadoriFingers(Entity entity,
                                             CallbackInfoReturnable<ItemStack> cir) {
        // Null and uncounted entities keep the vanilla result unchanged.
        if (entity == null || !ItadoriNpc.isCounted(entity)) return;
        int fingers = ItadoriNpc.fingers(entity);
        // For example, 3 fingers gives a stack of 3 Sukuna fingers.
        if (fingers > 0) {
            // At zero fingers, the Shinjuku Itadori keeps the vanilla result; every other counted
            // Itadori gets the stack constant set below.
            cir.setReturnValue(new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), fingers));
        } else if (!(entity instanceof ItadoriYujiShinjukuEntity)) {
            // 0 doigt : rien à l’intérieur, sauf pour l’Itadori Shinjuku qui garde le résultat vanilla.
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }
}
