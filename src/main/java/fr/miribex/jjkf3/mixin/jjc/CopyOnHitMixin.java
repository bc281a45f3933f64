package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.procedures.EffectCharactorProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Narrows the {@code LocateRikaProcedure} check in {@code EffectCharactorProcedure}.
 */
@Mixin(value = EffectCharactorProcedure.class, remap = false)
abstract class CopyOnHitMixin {
    /**
     * Changes only the result of the LocateRikaProcedure call; ordinal 1 picks the second Entity
     * argument of execute, the target.
     */
    @ModifyExpressionValue(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/mcreator/jujutsucraft/procedures/LocateRikaProcedure;execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;)Z"))
    private static boolean jjkf3$onlyRikaCopies(boolean rikaNear, @Local(argsOnly = true, ordinal = 1) Entity target) {
        // With the Rika feature enabled, a player target does not count as having Rika near.
        return rikaNear && (!(target instanceof Player) || !Jjkf3Features.RIKA.isEnabled(target.m_9236_()));
    }
}
