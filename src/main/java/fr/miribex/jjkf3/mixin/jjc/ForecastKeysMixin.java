/*
 * Applies one injection to the pressAction handlers of nine key message classes so Forecasts can
 * hold a press back. When Forecasts.defer accepts a press, it keeps a callback that re-invokes the
 * same class's pressAction with the original player, type and pressedms, and upstream's handling
 * is cancelled for now. When it declines, the press runs normally.
 */
package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.charles.Forecasts;

import net.mcreator.jujutsucraft.network.KeyAMessage;
import net.mcreator.jujutsucraft.network.KeyBackstepMessage;
import net.mcreator.jujutsucraft.network.KeyDMessage;
import net.mcreator.jujutsucraft.network.KeyDomainAmplificationMessage;
import net.mcreator.jujutsucraft.network.KeyForwardMessage;
import net.mcreator.jujutsucraft.network.KeyReverseCursedTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeySimpleDomainMessage;
import net.mcreator.jujutsucraft.network.KeySpaceMessage;
import net.mcreator.jujutsucraft.network.KeyUseMainSkillMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link Forecasts} defer key presses: when it does, upstream's handling
 * is skipped now and the press is replayed later through {@code pressAction}.
 *
 * @see Forecasts
 */
@Mixin(
        value = {
                KeyAMessage.class, KeyBackstepMessage.class, KeyDMessage.class, KeyDomainAmplificationMessage.class,
                KeyForwardMessage.class, KeyReverseCursedTechniqueMessage.class, KeySimpleDomainMessage.class,
                KeySpaceMessage.class, KeyUseMainSkillMessage.class
        },
        remap = false)
abstract class ForecastKeysMixin {
    // Shadow lets the handler call the target class's own static pressAction. In each of the nine
    // targets it resolves to that class's method, so this body never runs.
    @Shadow(remap = false)
    public static void pressAction(Player entity, int type, int pressedms) { throw new AssertionError(); }

    @Inject(
            method = "pressAction",
            at = @At("HEAD"),
            cancellable = true)
    private static void jjkf3$deferWhileForecast(Player entity, int type, int pressedms, CallbackInfo ci) {
        // Only ServerPlayer presses are offered to Forecasts. A replayed call enters pressAction
        // again and therefore passes through this same injection and defer once more.
        if (entity instanceof ServerPlayer player && Forecasts.defer(player, () -> pressAction(player, type, pressedms))) {
            // Cancelling skips upstream now, and the press reaches upstream only if the stored
            // callback is run later.
            ci.cancel();
        }
    }
}
