/*
 * Notifies MoveDispatcher each time the cursed technique effect expires, then lets upstream's
 * expiry code run unchanged.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.MoveDispatcher;

import net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells {@link MoveDispatcher} when the cursed technique effect expires.
 *
 * @see MoveDispatcher
 */
@Mixin(value = CursedTechniquePotionExpiresProcedure.class, remap = false)
abstract class CursedTechniqueExpiresMixin {
    /**
     * Injected at HEAD and not cancellable, so the dispatcher hears of the end before upstream's
     * own expiry handling runs.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void jjkf3$endAddonMove(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // The entity is passed without a null check, so onTechniqueEnded receives whatever
        // upstream passed in.
        MoveDispatcher.onTechniqueEnded(entity);
    }
}
