package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Reverse cursed technique mastery, and the price of healing others. */
public final class RctSettings {

	/**
	 * 1200 ticks per minute; level 2 at its 24 * 60 minute bound gives 1728000 ticks, still inside
	 * int.
	 */
	private static final int TICKS_PER_MINUTE = 20 * 60;
	/**
	 * Current default fatigue share; OLD_FATIGUE_RATE is the earlier default that raiseFatigue
	 * moves off.
	 */
	private static final double FATIGUE_RATE = 0.67D;
	private static final double OLD_FATIGUE_RATE = 0.33D;
	/**
	 * Three times the 10 per tick JujutsuCraft charges to heal oneself; OLD_OUTPUT_COST is the
	 * earlier default that tripleOutputCost moves off.
	 */
	private static final double OUTPUT_COST = 30.0D;
	private static final double OLD_OUTPUT_COST = 10.0D;

	private final ForgeConfigSpec.IntValue level2Mastery;
	private final ForgeConfigSpec.IntValue level3Mastery;
	private final ForgeConfigSpec.DoubleValue outputCost;
	private final ForgeConfigSpec.DoubleValue outputReach;
	private final ForgeConfigSpec.DoubleValue fatigueRate;

	RctSettings(ForgeConfigSpec.Builder builder) {
		builder.comment("Reverse cursed technique mastery (game rule jjkfRctMastery).",
						"Only the time spent actually healing counts (holding the key while missing health)."
				)
				.push("mastery");
		this.level2Mastery = builder
				.comment("Total healing time, in minutes, to reach level 2 (stronger healing).")
				.defineInRange("level2", 10, 1, 24 * 60);
		this.level3Mastery = builder
				.comment(
						"Total healing time, in minutes, to reach level 3 (healing the people you touch).",
						"Counted from the start, so it must be greater than level 2."
				)
				.defineInRange("level3", 30, 1, 24 * 60);
		builder.pop();

		builder.comment("Level 3: healing others with positive energy.")
				.push("output");
		this.outputCost = builder
				.comment(
						"Extra cursed energy spent each tick for each person healed.",
						"JujutsuCraft charges a player 10 per tick to heal himself: healing another costs three times as much."
				)
				.defineInRange("cost", OUTPUT_COST, 0.0D, 1000.0D);
		this.outputReach = builder
				.comment("How far, in blocks, the healer's hand reaches.")
				.defineInRange("reach", 1.5D, 0.5D, 4.0D);
		builder.pop();

		builder.comment(
						"Fatigue: JujutsuCraft adds 20 ticks of it for each tick of healing, and it slows and taxes the healing."
				)
				.push("fatigue");
		this.fatigueRate = builder
				.comment(
						"Share of JujutsuCraft's fatigue that healing adds (1 = JujutsuCraft's own pace).")
				.defineInRange("rate", FATIGUE_RATE, 0.0D, 1.0D);
		builder.pop();
	}

	/** Ticks to accumulate in order to reach the given RCT level. */
	public int masteryTicksFor(int rctLevel) {
		return switch (rctLevel) {
			case 2 -> this.level2Mastery.get() * TICKS_PER_MINUTE;
			// A server that widens level 2 but not level 3 must not reach
			// level 3 before level 2.
			case 3 -> Math.max(this.level3Mastery.get(), this.level2Mastery.get()) * TICKS_PER_MINUTE;
			// Only levels 2 and 3 are reached by mastery; any other level is a caller error.
			default -> throw new IllegalArgumentException("Mastery only leads to level 2 or 3: " + rctLevel);
		};
	}

	public double outputCost() {
		return this.outputCost.get();
	}

	/** Triples the output cost when it is still at the old default. */
	void tripleOutputCost() {
		// Exact double comparison is what is wanted: only a value still at the stored old default
		// is changed, so a value chosen by hand is kept.
		if (this.outputCost.get() == OLD_OUTPUT_COST) {
			this.outputCost.set(OUTPUT_COST);
		}
	}

	/** Raises the fatigue rate when it is still at the old default. */
	void raiseFatigue() {
		if (this.fatigueRate.get() == OLD_FATIGUE_RATE) {
			this.fatigueRate.set(FATIGUE_RATE);
		}
	}

	/** The fatigue to add this tick, given the fatigue JujutsuCraft wants to add. */
	public int fatiguePerTick(int jjcFatigue) {
		// Rounded to the nearest tick: 20 JJC fatigue at rate 0.67 gives 13.4, so 13; at rate 0
		// healing adds no fatigue.
		return (int) Math.round(jjcFatigue * this.fatigueRate.get());
	}

	public double outputReach() {
		return this.outputReach.get();
	}

}
