/*
 * Defines the "overtime" config section for Nanami's Overtime and the fatigue and cooldown that
 * follow it, then hands the values to game code. The constructor pushes the section, defines six
 * ranged values and pops it, which leaves the shared builder at its previous level for the next
 * section. Duration, fatigue and cooldown are kept in seconds and converted to ticks by their
 * getters; the other values are returned as stored.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Nanami's Overtime, and the price he pays for it. */
public final class OvertimeSettings {

	/**
	 * This is Minecraft's fixed game tick rate, and every seconds-to-ticks getter below multiplies
	 * by it.
	 */
	private static final int TICKS_PER_SECOND = 20;

	private final ForgeConfigSpec.IntValue duration;
	private final ForgeConfigSpec.DoubleValue attackPerLevel;
	private final ForgeConfigSpec.IntValue speedLevel;
	private final ForgeConfigSpec.IntValue jumpLevel;
	private final ForgeConfigSpec.IntValue fatigue;
	private final ForgeConfigSpec.IntValue cooldown;

	OvertimeSettings(ForgeConfigSpec.Builder builder) {
		builder.comment(
						"Nanami's Overtime, a move he triggers (game rule jjkfNanamiOvertime): his binding vow pays off, he hits harder,",
						"runs faster and jumps higher for a while (like Choso's Flowing Red Scale, a little weaker, and he keeps his cursed",
						"energy), then pays for it with fatigue.")
				.push("overtime");
		this.duration = builder
				.comment("Seconds of Overtime.")
				.defineInRange("duration", 300, 5, 3600);
		this.attackPerLevel = builder
				.comment("Attack damage added per strength level (Flowing Red Scale: 0.6).")
				.defineInRange("attackPerLevel", 0.45D, 0.0D, 10.0D);
		this.speedLevel = builder
				.comment("Speed level during Overtime (Flowing Red Scale: 3).")
				.defineInRange("speedLevel", 2, 1, 10);
		this.jumpLevel = builder
				.comment("Jump boost level during Overtime (Flowing Red Scale: 2).")
				.defineInRange("jumpLevel", 1, 1, 10);
		this.fatigue = builder
				.comment("Seconds of fatigue once Overtime ends.")
				.defineInRange("fatigue", 60, 0, 600);
		this.cooldown = builder
				.comment("Seconds, after Overtime ends, before the next one (one Minecraft day: 1200).")
				.defineInRange("cooldown", 20 * 60, 0, 24000);
		builder.pop();
	}

	public int durationTicks() {
		return this.duration.get() * TICKS_PER_SECOND;
	}

	public double attackPerLevel() {
		return this.attackPerLevel.get();
	}

	public int speedLevel() {
		return this.speedLevel.get();
	}

	public int jumpLevel() {
		return this.jumpLevel.get();
	}

	public int fatigueTicks() {
		return this.fatigue.get() * TICKS_PER_SECOND;
	}

	/**
	 * The default 1200 seconds gives 24000 ticks; the largest allowed value, 24000 seconds, gives
	 * 480000 ticks, well inside int range.
	 */
	public int cooldownTicks() {
		return this.cooldown.get() * TICKS_PER_SECOND;
	}
}
