/*
 * Hooks the head of Rika2Model's model and animation resource getters and returns the mod's
 * replacement when one is present; otherwise the model's own method runs. The model lookup checks
 * the chest pose first and falls back to the partial Rika model, while the animation lookup
 * consults only the chest pose.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.content.okkotsu.PartialRika;
import fr.miribex.jjkf3.content.okkotsu.RikaChestPose;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.model.Rika2Model;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps in the chest-pose or partial model of Rika, when one applies.
 */
@Mixin(value = Rika2Model.class, remap = false)
abstract class Rika2ChestModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/Rika2Entity;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true)
    private void jjkf3$chestModel(Rika2Entity rika, CallbackInfoReturnable<ResourceLocation> cir) {
        // Optional.or evaluates PartialRika.model only when the chest pose gives nothing, so the
        // chest pose wins when both apply.
        RikaChestPose.model(rika).or(() -> PartialRika.model(rika)).ifPresent(cir::setReturnValue);
    }

    /** Swaps in the chest-pose animations, when they apply. */
    @Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/Rika2Entity;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true)
    private void jjkf3$chestAnimations(Rika2Entity rika, CallbackInfoReturnable<ResourceLocation> cir) {
        RikaChestPose.animations(rika).ifPresent(cir::setReturnValue);
    }
}
