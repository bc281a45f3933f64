/*
 * Forwards each config Loading and Reloading event on the mod event bus to Jjkf3Config.onLoaded,
 * so the migration check runs at the first load and at every reload.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD)
final class Jjkf3ConfigEvents {

	private Jjkf3ConfigEvents() {
	}

	@SubscribeEvent
	public static void onLoading(ModConfigEvent.Loading event) {
		Jjkf3Config.onLoaded(event.getConfig());
	}

	@SubscribeEvent
	public static void onReloading(ModConfigEvent.Reloading event) {
		Jjkf3Config.onLoaded(event.getConfig());
	}
}
