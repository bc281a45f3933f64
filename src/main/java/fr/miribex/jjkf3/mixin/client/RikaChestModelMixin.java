/*
 * Hooks the head of RikaModel's getModelResource and getAnimationResource, each the RikaEntity
 * overload named by its full descriptor. Each hook asks RikaChestPose for a replacement and
 * returns it at once when present; an empty result lets RikaModel compute its usual resource.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.content.okkotsu.RikaChestPose;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.model.RikaModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps in the chest-pose model of Rika, when it applies. See {@link RikaChestPose}.
 */
@Mixin(value = RikaModel.class, remap = false)
abstract class RikaChestModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/RikaEntity;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true)
    private void jjkf3$chestModel(RikaEntity rika, CallbackInfoReturnable<ResourceLocation> cir) {
        // Unlike the Rika2 hook, this one has no partial-model fallback.
        RikaChestPose.model(rika).ifPresent(cir::setReturnValue);
    }

    /** Swaps in the chest-pose animations, when they apply. */
    @Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/RikaEntity;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true)
    private void jjkf3$chestAnimations(RikaEntity rika, CallbackInfoReturnable<ResourceLocation> cir) {
        // Model and animation lookups are separate, so a pose that gives a model but no animations
        // pairs the swapped model with the usual animations.
        RikaChestPose.animations(rika).ifPresent(cir::setReturnValue);
    }
}
