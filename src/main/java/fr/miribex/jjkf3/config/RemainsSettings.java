/*
 * Defines the "remains" config section: how many seconds corpses, severed limbs and corpses still
 * holding items last, how long limbs bleed, and whether only the owner may search his corpse. Each
 * duration is kept in seconds and converted to ticks at 20 per second by its getter. Two of the
 * getters take a boolean that picks one value of a pair, so callers pass which kind of remains
 * they hold instead of calling a separate method for each kind.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** How long severed limbs, and corpses, stay on the ground. */
public final class RemainsSettings {

	private static final int TICKS_PER_SECOND = 20;
	/**
	 * This is the default character corpse lifetime, in seconds: 180 seconds is 3600 ticks.
	 */
	private static final int CORPSE_LIFETIME = 180;

	private final ForgeConfigSpec.IntValue corpseLifetime;
	private final ForgeConfigSpec.IntValue playerCorpseLifetime;
	private final ForgeConfigSpec.IntValue severedLimbLifetime;
	private final ForgeConfigSpec.IntValue cursedLimbLifetime;
	private final ForgeConfigSpec.IntValue severedLimbBleeding;
	private final ForgeConfigSpec.IntValue lootLifetime;
	private final ForgeConfigSpec.BooleanValue onlyOwnerLoots;

	RemainsSettings(ForgeConfigSpec.Builder builder) {
		builder.comment("Remains: severed limbs and corpses lie on the ground, then vanish. Shikigami leave none, and cursed spirits",
						"no corpse: their body dissipates (their severed limbs, a few seconds later). Corpses are left by players and by the human characters of the tag jjkf3:leaves_corpse.")
				.push("remains");
		this.corpseLifetime = builder
				.comment("Seconds a character's corpse stays on the ground (game rule jjkfCorpses).")
				.defineInRange("characterCorpseLifetime", CORPSE_LIFETIME, 1, 24 * 60 * 60);
		this.playerCorpseLifetime = builder
				.comment("Seconds a player's corpse stays on the ground, once emptied of what he carried.")
				.defineInRange("playerCorpseLifetime", 10 * 60, 1, 24 * 60 * 60);
		this.severedLimbLifetime = builder
				.comment("Seconds a severed head, arm or leg stays on the ground.")
				.defineInRange("severedLimbLifetime", 5 * 60, 1, 24 * 60 * 60);
		this.cursedLimbLifetime = builder
				.comment("Seconds a cursed spirit's severed limb lies on the ground before it dissipates (long enough for a nail).")
				.defineInRange("cursedLimbLifetime", 8, 1, 10 * 60);
		this.severedLimbBleeding = builder
				.comment("Seconds a severed limb keeps dripping blood.")
				.defineInRange("severedLimbBleeding", 20, 0, 60 * 60);
		this.lootLifetime = builder
				.comment(
						"Seconds a corpse still holding items stays (a player's corpse keeps everything he carried; right-click it to",
						"take it back). When it vanishes, what is left falls on the ground.")
				.defineInRange("lootLifetime", 60 * 60, 1, 7 * 24 * 60 * 60);
		this.onlyOwnerLoots = builder
				.comment("Only the dead player can search his corpse (creative players always can).")
				.define("onlyOwnerLoots", true);
		builder.pop();
	}

	/** Ticks before a corpse vanishes, for a player's or a character's. */
	public int corpseLifetimeTicks(boolean playerCorpse) {
		// The ternary picks the config value first, so a single get and a single scaling apply to
		// either one: a player corpse at the default 600 seconds gives 12000 ticks, and a
		// character corpse at 180 seconds gives 3600.
		return (playerCorpse ? this.playerCorpseLifetime : this.corpseLifetime).get() * TICKS_PER_SECOND;
	}

	/** Ticks before a severed limb vanishes, for a cursed spirit's or anyone else's. */
	public int severedLimbLifetimeTicks(boolean cursedSpiritsLimb) {
		// This follows the same pattern: true selects the short cursed-spirit lifetime, 8 seconds
		// or 160 ticks by default, and false selects the general 300 seconds, or 6000 ticks.
		return (cursedSpiritsLimb ? this.cursedLimbLifetime : this.severedLimbLifetime).get() * TICKS_PER_SECOND;
	}

	/** Ticks before a corpse still holding items lets go of them. */
	public int lootLifetimeTicks() {
		// The upper bound, seven days in seconds (604800), times 20 is 12096000 ticks, which is
		// still well inside int range.
		return this.lootLifetime.get() * TICKS_PER_SECOND;
	}

	public boolean onlyOwnerLoots() {
		return this.onlyOwnerLoots.get();
	}

	public int severedLimbBleedingTicks() {
		return this.severedLimbBleeding.get() * TICKS_PER_SECOND;
	}

}
