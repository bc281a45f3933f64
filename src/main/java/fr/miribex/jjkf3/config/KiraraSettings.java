/*
 * Defines Kirara's loveRendezvous section and exposes each value through a getter. Only the star
 * duration is converted, from seconds to ticks; the distances, speeds and damage come back as the
 * stored doubles. The push is closed by its own pop, so inside Server the section lands at
 * techniques.kirara.loveRendezvous.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class KiraraSettings {

	/**
	 * At 20 ticks a second, the default 60-second star lasts 1200 ticks, and the allowed 5 to 3600
	 * seconds give 100 to 72000 ticks.
	 */
	private static final int TICKS_PER_SECOND = 20;

	private final ForgeConfigSpec.IntValue markDuration;
	private final ForgeConfigSpec.DoubleValue markReach;
	private final ForgeConfigSpec.DoubleValue barrierRadius;
	private final ForgeConfigSpec.DoubleValue rendezvousDistance;
	private final ForgeConfigSpec.DoubleValue rendezvousSpeed;
	private final ForgeConfigSpec.DoubleValue rendezvousImpact;
	private final ForgeConfigSpec.DoubleValue coinRange;
	private final ForgeConfigSpec.DoubleValue coinSpeed;

	KiraraSettings(ForgeConfigSpec.Builder builder) {
		builder.comment(
				"Kirara's Love Rendezvous: a touch marks someone's cursed energy (or a block) with a star of the Southern Cross.",
				"Bearers of the same star that drift too far apart are hurled together (towards the greatest cursed energy);",
				"a bearer cannot approach a star that is not next to his own on the route Imai > Acrux > Mimosa > Ginan > Gacrux,",
				"unless he has touched the stars in between.")
				.push("loveRendezvous");
		markDuration = builder.comment("Seconds a star stays.")
				.defineInRange("markDuration", 60, 5, 3600);
		markReach = builder.comment("Blocks: a star is given by touch.")
				.defineInRange("markReach", 3.5d, 1.0d, 8.0d);
		// Kept separate from rendezvousDistance: with the defaults, a forbidden star blocks a
		// bearer within 4 blocks, while bearers of the same star are hurled together once they are
		// more than 10 blocks apart.
		barrierRadius = builder.comment("Blocks: how close a bearer can get to a star he may not approach.")
				.defineInRange("barrierRadius", 4.0d, 1.0d, 16.0d);
		rendezvousDistance = builder.comment("Blocks: bearers of the same star farther apart than this are hurled together.")
				.defineInRange("rendezvousDistance", 10.0d, 2.0d, 64.0d);
		// Measured per tick, so the default of 1.6 is 32 blocks a second.
		rendezvousSpeed = builder.comment("Blocks per tick: how fast they are hurled.")
				.defineInRange("rendezvousSpeed", 1.6d, 0.2d, 4.0d);
		// The range starts at 0.0, so this damage can be set to nothing.
		rendezvousImpact = builder.comment("Damage each takes when they crash into each other.")
				.defineInRange("rendezvousImpact", 4.0d, 0.0d, 100.0d);
		// With the defaults, a coin covers its 14 blocks at 2.2 blocks per tick in about 6.4
		// ticks.
		coinRange = builder.comment("Blocks: how far a coin of Kirara flies before she reaches it.")
				.defineInRange("coinRange", 14.0d, 2.0d, 48.0d);
		coinSpeed = builder.comment("Blocks per tick: how fast a coin flies, and Kirara behind it.")
				.defineInRange("coinSpeed", 2.2d, 0.5d, 5.0d);
		builder.pop();
	}

	public int markDurationTicks() {
		return markDuration.get() * TICKS_PER_SECOND;
	}

	public double markReach() {
		return markReach.get();
	}

	public double barrierRadius() {
		return barrierRadius.get();
	}

	public double rendezvousDistance() {
		return rendezvousDistance.get();
	}

	public double rendezvousSpeed() {
		return rendezvousSpeed.get();
	}

	public double rendezvousImpact() {
		return rendezvousImpact.get();
	}

	public double coinRange() {
		return coinRange.get();
	}

	public double coinSpeed() {
		return coinSpeed.get();
	}
}
