package fr.miribex.jjkf3.client.wheel;

import fr.miribex.jjkf3.config.Jjkf3ClientConfig;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.WheelRequestPacket;
import fr.miribex.jjkf3.repertoire.TechniqueWheel;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the technique radial from Jujutsucraft's switch-technique key.
 * <p>
 * A short tap sends {@link WheelRequestPacket.Action#TAP}; holding the key for
 * {@link Jjkf3ClientConfig#wheelHoldTicks()} ticks asks the server to open the wheel. Choices made
 * in the wheel are sent back to the server.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientWheel {
	/** Consecutive ticks the key has been held. */
	private static int held;
	/**
	 * Set once OPEN has been sent for the current hold, so a long hold never asks twice.
	 */
	private static boolean requested;

	private ClientWheel() {
	}

	/** The key the wheel listens to. */
	static KeyMapping key() {
		return JujutsucraftModKeyMappings.KEY_SWITCH_CURSED_TECHNIQUE;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		var mc = Minecraft.m_91087_();
		// Counts once per tick, at the end phase; counting both phases would halve the hold time.
		if (event.phase != TickEvent.Phase.END) return;

		// Disabled feature or no player drops any partial hold, so a stale count cannot fire
		// later.
		if (mc.f_91074_ == null || !Jjkf3Features.TECHNIQUE_WHEEL.isEnabled(mc.f_91074_.m_9236_())) {
			held = 0;

			return;
		}

		// While a screen is open the hold neither grows nor resets, and releasing over the wheel
		// sends no tap.
		if (mc.f_91080_ != null) return;

		if (key().m_90857_()) {
			held++;

			// Equality fires on the single tick the threshold is crossed; later ticks of the same
			// hold pass it by.
			if (held == Jjkf3ClientConfig.wheelHoldTicks() && !requested) {
				requested = true;
				send(WheelRequestPacket.Action.OPEN, 0);
			}
		} else {
			// A release at or past the hold threshold was an open, not a tap, so nothing is sent
			// for it.
			if (held > 0 && held < Jjkf3ClientConfig.wheelHoldTicks())
				send(WheelRequestPacket.Action.TAP, 0);

			held = 0;
			requested = false;
		}
	}

	/** The server's answer to {@link WheelRequestPacket.Action#OPEN}. */
	public static void show(List<TechniqueWheel.Choice> choices) {
		var mc = Minecraft.m_91087_();
		// An empty answer opens nothing, and an answer arriving while another screen is up is
		// dropped.
		if (mc.f_91080_ == null && choices.size() > 0) mc.m_91152_(new TechniqueWheelScreen(choices));
	}

	static void choose(int technique) {
		send(WheelRequestPacket.Action.CHOOSE, technique);
		// The release that follows a slice click must not also fire a tap's response.
		held = Jjkf3ClientConfig.wheelHoldTicks();
		requested = true;
	}

	static void forget(int technique) {
		send(WheelRequestPacket.Action.FORGET, technique);
	}

	static void closed() {
		// Called from the screen's close; the current hold counts as spent, so its release sends
		// no tap and the next press starts counting from zero.
		held = Jjkf3ClientConfig.wheelHoldTicks();
		requested = true;
	}

	private static void send(WheelRequestPacket.Action action, int technique) {
		Jjkf3Network.CHANNEL.sendToServer(new WheelRequestPacket(action, technique));
	}
}
