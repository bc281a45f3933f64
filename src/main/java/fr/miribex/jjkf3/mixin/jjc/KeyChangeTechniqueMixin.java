package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.MoveSelector;

import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : laisser {@link MoveSelector} gerer la touche CHANGE TECHNIQUE pour les moves addon.
 * S'il prend la selection en charge, la procedure vanilla est annulee.
 *
 * <p>Deroulement : {@link KeyChangeTechniqueOnKeyPressedProcedure#execute}.
 */
@Mixin(value = KeyChangeTechniqueOnKeyPressedProcedure.class, remap = false)
abstract class KeyChangeTechniqueMixin {

    /**
     * A true result from MoveSelector cancels vanilla. Because this method cancels, the RETURN
     * hook below is skipped for that call.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$selectAddonMove(LevelAccessor world, double x, double y, double z,
                                              Entity entity, CallbackInfo ci) {
        // When MoveSelector claims the selection, onSelectionFinished is not called by this mixin.
        if (MoveSelector.onSelectionRequested(entity)) ci.cancel();
    }

    /**
     * Runs only when vanilla actually ran to a return, pairing the selection request with a finish
     * call.
     */
    @Inject(method = "execute", at = @At("RETURN"))
    private static void jjkf3$endSelection(LevelAccessor world, double x, double y, double z,
                                           Entity entity, CallbackInfo ci) {
        // Cloture la selection en fin de procedure vanilla.
        MoveSelector.onSelectionFinished(entity);
    }
}
