/*
 * Forces both curse checks of the enchantment helper to answer true for any stack that
 * HeianForm.isArms accepts. Each hook runs at the head of the static method and sets the return
 * value, which cancels the vanilla check; every other stack falls through to the normal
 * computation.
 */
package fr.miribex.jjkf3.mixin.minecraft;

import fr.miribex.jjkf3.sukuna.HeianForm;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Les bras de la forme Heian portent à la fois la malédiction du lien et celle de la
 * disparition.
 */
@Mixin(EnchantmentHelper.class)
abstract class EnchantmentHelperMixin {

    @Inject(method = "hasBindingCurse", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$boundArms(ItemStack stack, CallbackInfoReturnable<Boolean> result) {
        // Only a match overrides the result, and no false is ever forced here.
        if (HeianForm.isArms(stack)) {
            result.setReturnValue(true);
        }
    }

    @Inject(method = "hasVanishingCurse", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$vanishingArms(ItemStack stack, CallbackInfoReturnable<Boolean> result) {
        if (HeianForm.isArms(stack)) {
            result.setReturnValue(true);
        }
    }
}
