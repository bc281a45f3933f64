package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.okkotsu.RikaBeam;

import net.mcreator.jujutsucraft.procedures.TechniquePureLoveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : remplacer Pure Love par le rayon joint de Rika quand {@link RikaBeam#replacesPureLove}
 * le prend en charge ; sinon vanilla joue normalement.
 *
 * <p>Déroulement : `TechniquePureLoveProcedure#execute`.
 */
@Mixin(value = TechniquePureLoveProcedure.class, remap = false)
abstract class PureLoveMixin {

    /**
     * A true result means RikaBeam has taken over, so vanilla Pure Love is skipped; a false result
     * lets vanilla run.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$jointBeam(LevelAccessor world, Entity entity, CallbackInfo ci) {
        // The entity is passed without a null check.
        if (RikaBeam.replacesPureLove(entity)) ci.cancel();
    }
}
