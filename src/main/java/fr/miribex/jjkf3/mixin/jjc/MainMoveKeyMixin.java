package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.technique.engine.MainMoveKey;

import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : ROUTER la touche du mouvement principal vers les moves addon.
 *
 * <p>Déroulement : {@link KeyUseMainSkillOnKeyPressedProcedure#execute}.
 * Si {@link MainMoveKey#onPressed} prend la touche en charge, la procédure vanilla est annulée ;
 * sinon vanilla joue normalement.
 */
@Mixin(value = KeyUseMainSkillOnKeyPressedProcedure.class, remap = false)
abstract class MainMoveKeyMixin {

    /**
     * HEAD cancel: when MainMoveKey handles the key, the vanilla main skill never fires. Otherwise
     * the key behaves exactly as in vanilla.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$castAddonMainMove(LevelAccessor world, double x, double y, double z,
                                                Entity entity, CallbackInfo ci) {
        // The entity is passed through without a null check, so onPressed must handle null.
        if (MainMoveKey.onPressed(entity)) ci.cancel();
    }
}
