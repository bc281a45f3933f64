/*
 * Injects at the return of getHumanoidArmorModel in the anonymous classes of JJC's two Mahoraga
 * helmet items. If the returned model's f_102808_ part has a child named wheel, that child's
 * f_104204_ is set to MahoragaWheelSpin.radians for the wearer.
 */
package fr.miribex.jjkf3.mixin.client;

import fr.miribex.jjkf3.client.MahoragaWheelSpin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Turns the wheel bone on the head of the worn Mahoraga armor models.
 */
@Mixin(targets = {"net.mcreator.jujutsucraft.item.MahoragaWheelItem$Helmet$1",
        "net.mcreator.jujutsucraft.item.MahoragaBodyItem$Helmet$1"}, remap = false)
abstract class MahoragaWheelArmorMixin {
    @Inject(method = "getHumanoidArmorModel", at = @At("RETURN"))
    private void jjkf3$turnWornWheel(LivingEntity living, ItemStack stack, EquipmentSlot slot,
                                     HumanoidModel<?> original, CallbackInfoReturnable<HumanoidModel<?>> cir) {
        if (cir.getReturnValue().f_102808_.m_233562_("wheel")) {
            // The hook receives no partial tick, so the value is read through
            // Minecraft.m_91087_().m_91296_(). The angle overwrites the current value instead of
            // adding to it.
            cir.getReturnValue().f_102808_.m_171324_("wheel").f_104204_ =
                    MahoragaWheelSpin.radians(living, Minecraft.m_91087_().m_91296_());
        }
    }
}
