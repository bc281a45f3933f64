/*
 * Runs after GeckoLib's GeoModel.handleAnimations for every model but acts only on the Mahoraga
 * entity. It looks up the wheel2 bone and sets that bone's Y rotation from
 * MahoragaWheelSpin.radians, using the animation state's partial tick so the spin moves smoothly
 * between ticks.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.MahoragaWheelSpin;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Turns Mahoraga's wheel bone once the model's animations are handled.
 */
@Mixin(value = GeoModel.class, remap = false)
abstract class GeoModelWheelMixin {
    @Shadow
    private BakedGeoModel currentModel;

    @Inject(method = "handleAnimations", at = @At("TAIL"))
    private void jjkf3$turnMahoragaWheel(GeoAnimatable animatable, long instanceId,
                                         AnimationState<?> state, CallbackInfo ci) {
        if (animatable instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity mahoraga
                && currentModel != null) {
            // A model without a wheel2 bone is left alone.
            currentModel.getBone("wheel2").ifPresent(wheel -> turn(wheel, MahoragaWheelSpin.radians(
                    mahoraga, state.getPartialTick())));
        }
    }

    private static void turn(GeoBone wheel, float radians) {
        // Adds to the bone's initial snapshot rather than to its current rotation, so the spin
        // does not accumulate frame after frame. With a snapshot of 0.5 and 1.0 radians, the bone
        // ends at 1.5 whatever it held before.
        wheel.setRotY(wheel.getInitialSnapshot().getRotY() + radians);
    }
}
