/*
 * Wraps each call to ModifierLayer.setAnimation inside JJC's
 * SetupAnimationsProcedure.setAnimationClientside. Every animation that method hands to a player's
 * layer first passes through LimbAwareAnimations.adapt. The original call still runs on the same
 * layer, with the adapted animation in place of the one JJC chose.
 */
package fr.miribex.jjkf3.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

import fr.miribex.jjkf3.client.LimbAwareAnimations;

import net.mcreator.jujutsucraft.procedures.SetupAnimationsProcedure;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes the player animations of JJC through {@link LimbAwareAnimations} before they are played.
 */
@Mixin(value = SetupAnimationsProcedure.class, remap = false)
abstract class JjcPlayerAnimationMixin {
    @WrapOperation(method = "setAnimationClientside", at = @At(value = "INVOKE",
            target = "Ldev/kosmx/playerAnim/api/layered/ModifierLayer;setAnimation(Ldev/kosmx/playerAnim/api/layered/IAnimation;)V"))
    private static void jjkf3$playWithRemainingLimbs(ModifierLayer<IAnimation> channel, IAnimation animation,
                                                     Operation<Void> setAnimation, @Local(argsOnly = true) Player player) {
        // @Local(argsOnly = true) takes the Player parameter of the wrapped method, since the
        // wrapped call itself does not carry it.
        setAnimation.call(channel, LimbAwareAnimations.adapt(player, animation));
    }
}
