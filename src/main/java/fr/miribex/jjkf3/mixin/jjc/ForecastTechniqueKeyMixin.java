package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.charles.Forecasts;

import net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link Forecasts} defer the start technique key; a deferred press is also
 * reported to {@link Forecasts#forecastTechniqueKey} and upstream's handling is skipped.
 *
 * @see Forecasts
 */
@Mixin(value = KeyStartTechniqueMessage.class, remap = false)
abstract class ForecastTechniqueKeyMixin {
	/**
	 * This shadow resolves to KeyStartTechniqueMessage's own pressAction, which the deferred press
	 * replays.
	 */
	@Shadow(remap = false)
	public static void pressAction(Player entity, int type, int pressedms) { throw new AssertionError(); }

	/**
	 * ConcentrationKeyMixin hooks the same method head, so the order between the two handlers
	 * decides which one sees the press first.
	 */
	@Inject(
			method = "pressAction",
			at = @At("HEAD"),
			cancellable = true)
	private static void jjkf3$forecastTechnique(Player entity, int type, int pressedms, CallbackInfo ci) {
		// Only server players can be deferred; on a replay the press runs through this handler
		// again.
		if (entity instanceof ServerPlayer player && Forecasts.defer(player, () -> pressAction(player, type, pressedms))) {
			// Reported only after defer has taken the press; type == 0 is passed as the flag.
			Forecasts.forecastTechniqueKey(player, type == 0);
			ci.cancel();
		}
	}
}
