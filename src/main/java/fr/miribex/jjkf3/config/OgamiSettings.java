/*
 * Declares the "seance" section of a Forge config spec and reads back its three values: a spawn
 * percentage, a reach in blocks and a duration in seconds. The constructor pushes the section and
 * pops it again, so the shared builder is back at its previous level for whatever is defined next.
 * The getters read the live config values, and only the duration is turned into ticks.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** How Ogami herself behaves: how often she is met, and her summoning of Toji. */
public final class OgamiSettings {

	private final ForgeConfigSpec.IntValue spawnChance;
	private final ForgeConfigSpec.DoubleValue grandsonReach;
	private final ForgeConfigSpec.IntValue whiteEyesSeconds;

	OgamiSettings(ForgeConfigSpec.Builder builder) {
		builder.comment("Ogami as a character: she recites her incantation over a basic curse user near her (her \"grandson\"), a blow",
						"breaks it, and at its end the grandson becomes Toji, who kills her (game rule jjkfOgamiSummonsToji).")
				.push("seance");
		this.spawnChance = builder.comment(
						"Percent of Ogami's natural spawns that happen (JujutsuCraft's own rate, cut down).")
				.defineInRange("spawnChance", 25, 0, 100);
		this.grandsonReach = builder.comment(
						"Blocks: how near her a basic curse user must be for her to call Toji onto him.")
				.defineInRange("grandsonReach", 12.0D, 2.0D, 48.0D);
		this.whiteEyesSeconds = builder.comment(
						"Seconds Toji keeps the white of his eyes, before they turn pitch black.")
				.defineInRange("whiteEyesSeconds", 300, 0, 3600);
		builder.pop();
	}

	public int spawnChance() {
		return this.spawnChance.get();
	}

	public double grandsonReach() {
		return this.grandsonReach.get();
	}

	/**
	 * At 20 ticks per second, the default 300 seconds gives 6000 ticks, and the lowest allowed
	 * value, 0, gives 0.
	 */
	public int whiteEyesTicks() {
		return this.whiteEyesSeconds.get() * 20;
	}
}
