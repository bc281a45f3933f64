package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.domain.ConcentrationEntry;

import net.mcreator.jujutsucraft.network.KeyResetTechniqueMessage;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Concentration: a press of the reset technique key is passed to
 * {@link ConcentrationEntry} before upstream handles it as usual.
 */
@Mixin(value = KeyResetTechniqueMessage.class, remap = false)
abstract class ConcentrationResetMixin {
    /**
     * Not cancellable: upstream always handles the reset key after this.
     */
    @Inject(
            method = "pressAction",
            at = @At("HEAD"))
    private static void jjkf3$leaveConcentration(Player entity, int type, int pressedms, CallbackInfo ci) {
        // Only type 0 presses leave concentration; other types go to upstream alone.
        if (entity != null && type == 0) {
            ConcentrationEntry.onResetKey(entity);
        }
    }
}
