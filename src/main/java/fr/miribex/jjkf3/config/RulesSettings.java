/*
 * Defines the "rules" config section: a cap on the Protection enchantment, two health-share
 * thresholds for heavy hits, a delay that blocks reverse cursed technique, and a switch for the
 * random Six Eyes chance. The constructor pushes, defines and pops its section on the shared
 * builder. Only the spear delay is converted from seconds to ticks by its getter.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Server rules, each with its own game rule. */
public final class RulesSettings {

	private static final int TICKS_PER_SECOND = 20;

	private final ForgeConfigSpec.IntValue protectionCap;
	private final ForgeConfigSpec.DoubleValue heavyHitPlayer;
	private final ForgeConfigSpec.DoubleValue heavyHitNpc;
	private final ForgeConfigSpec.IntValue spearRctBlock;
	private final ForgeConfigSpec.BooleanValue randomSixEyes;

	RulesSettings(ForgeConfigSpec.Builder builder) {
		builder.comment(
						"Server rules. Each one has its own game rule: jjkfCanonItems, jjkfLegalFingers, jjkfNoMeteorCopy,",
						"jjkfRestrictedFingers, jjkfProtectionCap, jjkfHeavyHitCancelsCharge, jjkfSpearBlocksRct.")
				.push("rules");
		this.protectionCap = builder
				.comment("Highest Protection level allowed on armor (jjkfProtectionCap).")
				.defineInRange("protectionCap", 2, 0, 4);
		// The threshold is stored as a fraction, not a percentage. The lower bound of 0.01 keeps
		// it above zero, and 1.0 means the hit must equal the player's whole current health.
		this.heavyHitPlayer = builder
				.comment(
						"A hit taking at least this share of a player's current health cancels the technique he is charging,",
						"and refunds its cost (jjkfHeavyHitCancelsCharge).")
				.defineInRange("heavyHitPlayer", 0.7D, 0.01D, 1.0D);
		this.heavyHitNpc = builder
				.comment("The same, for non-player characters.")
				.defineInRange("heavyHitNpc", 0.25D, 0.01D, 1.0D);
		this.spearRctBlock = builder
				.comment(
						"Seconds without reverse cursed technique after a hit from someone holding the Inverted Spear of Heaven",
						"(jjkfSpearBlocksRct).")
				.defineInRange("spearRctBlock", 5, 1, 600);
		this.randomSixEyes = builder
				.comment(
						"Keep JujutsuCraft's 1% chance of being born with the Six Eyes each time a technique is chosen. Off,",
						"only an admin item or the optional reroll trait gives them.")
				.define("randomSixEyes", false);
		builder.pop();
	}

	public int protectionCap() {
		return this.protectionCap.get();
	}

	public double heavyHitPlayer() {
		return this.heavyHitPlayer.get();
	}

	public double heavyHitNpc() {
		return this.heavyHitNpc.get();
	}

	public boolean randomSixEyes() {
		return this.randomSixEyes.get();
	}

	/**
	 * The default 5 seconds gives 100 ticks, and the allowed range of 1 to 600 seconds gives 20 to
	 * 12000 ticks.
	 */
	public int spearRctBlockTicks() {
		return this.spearRctBlock.get() * TICKS_PER_SECOND;
	}
}
