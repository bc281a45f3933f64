package fr.miribex.jjkf3.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.client.MissingLimbs;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link MissingLimbs#hideArmor} hide the armour worn on a lost region.
 */
@Mixin(HumanoidArmorLayer.class)
abstract class HumanoidArmorLayerMixin {
    /** Runs before each piece draws, on the armour model it will draw with. */
    @Inject(method = "renderArmorPiece", at = @At("HEAD"))
    private void jjkf3$hideLostArmor(PoseStack pose, MultiBufferSource buffers, LivingEntity entity,
                                      EquipmentSlot slot, int light, HumanoidModel<?> armor, CallbackInfo ci) {
        // Injected at the head, so this runs for each slot before the layer checks what is worn
        // there. It runs on the exact model that piece will use.
        MissingLimbs.hideArmor(entity, armor);
    }
}
