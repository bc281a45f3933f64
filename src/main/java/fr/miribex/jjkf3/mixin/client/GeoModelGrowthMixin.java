/*
 * Injects at each return of GeckoLib's GeoModel.handleAnimations and hands the current baked model
 * to MissingLimbs.growGeo for any animatable that is an Entity. For a Rika2Entity it also calls
 * PartialRikaClient.showTorso, so these adjustments land on top of the animated pose.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.MissingLimbs;
import fr.miribex.jjkf3.client.okkotsu.PartialRikaClient;
import net.mcreator.jujutsucraft.entity.Rika2Entity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Applies the partial limb growth after the model's own animation handling.
 */
@Mixin(value = GeoModel.class, remap = false)
abstract class GeoModelGrowthMixin {
    @Shadow
    private BakedGeoModel currentModel;

    @Inject(method = "handleAnimations", at = @At("RETURN"))
    private void jjkf3$growRegrowingLimb(GeoAnimatable animatable, long instanceId,
                                         AnimationState<?> animationState, CallbackInfo ci) {
        // currentModel is null until a model has been set. Animatables that are not entities are
        // skipped.
        if (animatable instanceof Entity entity && currentModel != null) {
            MissingLimbs.growGeo(currentModel, animatable, instanceId, entity);
            // A partial Rika is drawn without her torso.
            if (entity instanceof Rika2Entity) PartialRikaClient.showTorso(currentModel, entity);
        }
    }
}
