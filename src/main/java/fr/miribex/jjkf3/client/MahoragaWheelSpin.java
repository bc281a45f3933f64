/*
 * Animates the wheel of entities wearing the Mahoraga wheel so each new turn spins past its target
 * and eases back. At each client tick end one Spin per wearer is stepped and only current wearers
 * are kept; all are dropped when no level is loaded.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.content.mahoraga.MahoragaWheel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MahoragaWheelSpin {
	private static final float SPEED = MahoragaWheel.DEGREES_PER_TURN / 8.0F;
	private static final float OVERSHOOT = 4.0F;
	private static final Map<Integer, Spin> SPINS = new HashMap<>();

	private MahoragaWheelSpin() {}

	public static float radians(LivingEntity entity, float partialTick) {
		Spin spin = SPINS.get(entity.m_19879_());
		// Untracked entities show the exact turn angle; tracked ones blend the last two shown
		// angles.
		float degrees = spin == null
				? MahoragaWheel.turns(entity) * MahoragaWheel.DEGREES_PER_TURN
				: Mth.m_14179_(partialTick, spin.previous, spin.shown);
		return -degrees * 0.017453292F;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (event.phase != TickEvent.Phase.END || minecraft.f_91073_ == null) {
			if (minecraft.f_91073_ == null) SPINS.clear();
			return;
		}

		Map<Integer, Spin> seen = new HashMap<>();
		for (Entity entity : minecraft.f_91073_.m_104735_()) {
			if (!(entity instanceof LivingEntity living) || !MahoragaWheel.wears(living)) continue;
			float target = MahoragaWheel.turns(living) * MahoragaWheel.DEGREES_PER_TURN;
			// First sight starts at rest on the target, so the wheel does not spin up from zero.
			Spin spin = SPINS.getOrDefault(living.m_19879_(), new Spin(target));
			spin.step(target);
			seen.put(living.m_19879_(), spin);
		}
		SPINS.clear();
		SPINS.putAll(seen);
	}

	private static final class Spin {
		private float previous;
		private float shown;
		private float peak;

		Spin(float angle) {
			previous = angle;
			shown = angle;
			peak = angle;
		}

		/**
		 * A rising target aims 4 degrees past it, climbed at SPEED; there the peak drops to the
		 * target and the angle settles back at a quarter of SPEED.
		 */
		void step(float target) {
			previous = shown;
			if (target > peak) peak = target + OVERSHOOT;
			if (shown < peak) shown = Math.min(peak, shown + SPEED);
			else if (peak > target) peak = target;
			else if (shown > target) shown = Math.max(target, shown - SPEED / 4.0F);
			else {
				shown = target;
				peak = target;
			}
		}
	}
}
