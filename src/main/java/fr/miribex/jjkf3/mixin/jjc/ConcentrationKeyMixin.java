package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.domain.ConcentrationEntry;

import net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Concentration: the start technique key is offered to {@link ConcentrationEntry}
 * first, and upstream's handling is skipped when it takes the press.
 */
@Mixin(value = KeyStartTechniqueMessage.class, remap = false)
abstract class ConcentrationKeyMixin {
    /**
     * Runs at the head so ConcentrationEntry sees the press before upstream does.
     */
    @Inject(
            method = "pressAction",
            at = @At("HEAD"),
            cancellable = true)
    private static void jjkf3$concentrate(Player entity, int type, int pressedms, CallbackInfo ci) {
        // type == 0 is passed as a flag; ConcentrationEntry decides whether it takes the press,
        // and only then is upstream skipped.
        if (entity != null && ConcentrationEntry.onStartKey(entity, type == 0)) {
            ci.cancel();
        }
    }
}
