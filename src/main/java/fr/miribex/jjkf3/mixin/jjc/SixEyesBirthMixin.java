package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import fr.miribex.jjkf3.rules.SixEyes;

import net.mcreator.jujutsucraft.procedures.PlayerSetProfessionProcedure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes JujutsuCraft's 1% Six Eyes birth chance, rolled when a technique is chosen, through
 * {@link SixEyes#birthChance}, so the {@code randomSixEyes} setting decides whether it stays.
 */
@Mixin(value = PlayerSetProfessionProcedure.class, remap = false)
abstract class SixEyesBirthMixin {

    /**
     * Matches the literal 0.01 in execute. remap is off because the target is JujutsuCraft code,
     * not Minecraft. If the literal changes there, this no longer matches.
     */
    @ModifyExpressionValue(method = "execute", at = @At(value = "CONSTANT", args = "doubleValue=0.01"))
    private static double jjkf3$birthChance(double jjcChance) {
        return SixEyes.birthChance(jjcChance);
    }
}
