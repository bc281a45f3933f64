/*
 * Defines Kenjaku's brainTransplant section and converts its values to the units callers use:
 * seconds become ticks, and the health share becomes a float. The section's push is closed by its
 * own pop, so inside Server it lands at techniques.kenjaku.brainTransplant.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class KenjakuSettings {

	/**
	 * Minecraft runs 20 ticks a second, so channelTicks with the default 3 seconds returns 60, and
	 * the largest cooldown, 3600 seconds, gives 72000 ticks, well within int range.
	 */
	private static final int TICKS_PER_SECOND = 20;

	private final ForgeConfigSpec.DoubleValue reach;
	private final ForgeConfigSpec.IntValue channel;
	private final ForgeConfigSpec.IntValue cooldown;
	private final ForgeConfigSpec.DoubleValue arrivalHealth;
	private final ForgeConfigSpec.IntValue levelsPerTechnique;

	KenjakuSettings(ForgeConfigSpec.Builder builder) {
		builder.comment(
				"Kenjaku's Brain Transplant: right next to a corpse, he channels without moving (a hit stops him), then takes",
				"the body: its state (wounds, missing limbs), its looks and name, and its technique, added to his repertoire.")
				.push("brainTransplant");
		reach = builder.comment("Blocks: how close to the corpse he must stand.")
				.defineInRange("reach", 2.5d, 1.0d, 8.0d);
		channel = builder.comment("Seconds of channelling.")
				.defineInRange("channel", 3, 0, 30);
		cooldown = builder.comment("Seconds before the next transplant.")
				.defineInRange("cooldown", 60, 0, 60 * 60);
		// Minimum 0.01, so the share arrivalHealth returns is never zero.
		arrivalHealth = builder.comment("Share of max health he arrives with: the body was a corpse, he has to heal it.")
				.defineInRange("arrivalHealth", 0.15d, 0.01d, 1.0d);
		levelsPerTechnique = builder.comment(
				"His brain holds one stolen technique, plus one every this many JJC levels (grade);",
				"at calamity grade it holds them all.")
				.defineInRange("levelsPerTechnique", 4, 1, 20);
		builder.pop();
	}

	public double reach() {
		return reach.get();
	}

	public int channelTicks() {
		return channel.get() * TICKS_PER_SECOND;
	}

	public int cooldownTicks() {
		return cooldown.get() * TICKS_PER_SECOND;
	}

	public float arrivalHealth() {
		return arrivalHealth.get().floatValue();
	}

	public int levelsPerTechnique() {
		return levelsPerTechnique.get();
	}
}
