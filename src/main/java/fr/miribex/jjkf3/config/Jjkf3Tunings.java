package fr.miribex.jjkf3.config;

/**
 * The numeric tunings, next to the feature switches of {@link Jjkf3Features}.
 */
public final class Jjkf3Tunings {

	/**
	 * Each tuning has a name and two numbers, as passed to Tuning.define.
	 */
	public static final Tuning SIX_EYES_COST = Tuning.define("jjkfSixEyesCost", 100, 1000);
	public static final Tuning SUKUNA_COST = Tuning.define("jjkfSukunaCost", 100, 200);
	public static final Tuning BLACK_FLASH_CHANCE = Tuning.define("jjkfBlackFlashChance", 100, 10000);
	public static final Tuning RCT_COST = Tuning.define("jjkfRctCost", 100, 1000);

	private Jjkf3Tunings() {
	}

	/**
	 * Calling this loads the class so each Tuning.define runs.
	 */
	static void bootstrap() {
	}
}
