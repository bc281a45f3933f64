/*
 * Two hooks on HumanoidModel adjust humanoid poses. The arm returned by getAttackArm is passed
 * through LimbAwareAnimations.attackArm, and after setupAnim finishes, MissingLimbs.growHumanoid
 * receives the model, the entity and the limb-swing values. Both run after the vanilla logic, so
 * they see its result.
 */
package fr.miribex.jjkf3.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import fr.miribex.jjkf3.client.LimbAwareAnimations;
import fr.miribex.jjkf3.client.MissingLimbs;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link LimbAwareAnimations} pick the arm that swings.
 */
@Mixin(HumanoidModel.class)
abstract class HumanoidAttackArmMixin {
    @ModifyReturnValue(method = "getAttackArm", at = @At("RETURN"))
    private HumanoidArm jjkf3$swingRemainingArm(HumanoidArm arm, LivingEntity entity) {
        // MixinExtras supplies the original return value first and the target's entity argument
        // after it. The value returned here replaces the vanilla result.
        return LimbAwareAnimations.attackArm(entity, arm);
    }

    /** Once the pose is set up, lost limbs are posed and a regrowing part is scaled. */
    @Inject(method = "setupAnim", at = @At("RETURN"))
    private void jjkf3$growLimbs(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch, CallbackInfo ci) {
        MissingLimbs.growHumanoid((HumanoidModel<?>) (Object) this, entity, limbSwing, limbSwingAmount);
    }
}
