/*
 * Declares each feature switch as a Feature constant, built by Feature.define from a name, a
 * GameRules category and a default on or off value. The constants are created in declaration order
 * when the class initializes. Calling the empty bootstrap method forces that initialization,
 * because calling a static method initializes its class. Callers reach a switch through these
 * static fields.
 */
package fr.miribex.jjkf3.config;

import net.minecraft.world.level.GameRules;

/**
 * The names and defaults of all online switches.
 *
 * Each feature is a game rule, settable by operators during play.
 */
public final class Jjkf3Features {

	/**
	 * Every name starts with jjkf, the prefix that the config file's comments point players to
	 * with /gamerule jjkf....
	 */
	public static final Feature BOOGIE_WOOGIE = Feature.define("jjkfBoogieWoogie", GameRules.Category.PLAYER, true);

	/**
	 * From here down to TEAMS most switches default to true; STRAINED_RCT_FATIGUE,
	 * MEGUMI_LOSES_CONTROL and REROLLS are the three in this run that start off.
	 */
	public static final Feature NANAMI_OVERTIME = Feature.define("jjkfNanamiOvertime", GameRules.Category.PLAYER, true);
	public static final Feature BLOOD_MANIPULATION = Feature.define("jjkfBloodManipulation", GameRules.Category.PLAYER,
			true);
	public static final Feature INUMAKI_THROAT = Feature.define("jjkfInumakiThroat", GameRules.Category.PLAYER, true);
	public static final Feature MAHITO_SOUL = Feature.define("jjkfMahitoSoul", GameRules.Category.PLAYER, true);
	public static final Feature MEGUMI_SHADOWS = Feature.define("jjkfMegumiShadows", GameRules.Category.PLAYER, true);
	public static final Feature NOBARA_RESONANCE = Feature.define("jjkfNobaraResonance", GameRules.Category.PLAYER,
			true);
	public static final Feature KENJAKU_BRAIN = Feature.define("jjkfKenjakuBrain", GameRules.Category.PLAYER, true);
	public static final Feature RIKA = Feature.define("jjkfRika", GameRules.Category.PLAYER, true);
	public static final Feature TECHNIQUE_WHEEL = Feature.define("jjkfTechniqueWheel", GameRules.Category.PLAYER, true);
	public static final Feature GOJO_MOBILITY = Feature.define("jjkfGojoMobility", GameRules.Category.PLAYER, true);
	public static final Feature AWAKENING = Feature.define("jjkfAwakening", GameRules.Category.PLAYER, true);
	public static final Feature RCT_MASTERY = Feature.define("jjkfRctMastery", GameRules.Category.PLAYER, true);
	public static final Feature STRAINED_RCT_FATIGUE = Feature.define("jjkfStrainedRctFatigue",
			GameRules.Category.PLAYER, false);
	public static final Feature HEALING_BURNOUT = Feature.define("jjkfHealingBurnout", GameRules.Category.PLAYER, true);
	public static final Feature LIMBS = Feature.define("jjkfLimbs", GameRules.Category.PLAYER, true);
	public static final Feature CORPSES = Feature.define("jjkfCorpses", GameRules.Category.PLAYER, true);
	public static final Feature DOMAIN_UPKEEP = Feature.define("jjkfDomainUpkeep", GameRules.Category.PLAYER, true);
	/**
	 * Filed under MOBS rather than PLAYER, as OGAMI_SUMMONS_TOJI is further down;
	 * ADMIN_ONLY_MASTER_ITEMS is the single DROPS entry, and all the others use PLAYER.
	 */
	public static final Feature NPC_CURSED_ENERGY = Feature.define("jjkfNpcCursedEnergy", GameRules.Category.MOBS, true);
	public static final Feature COUNTER_DOMAIN = Feature.define("jjkfCounterDomain", GameRules.Category.PLAYER, true);
	public static final Feature BARRIER_BREACHES = Feature.define("jjkfBarrierBreaches", GameRules.Category.PLAYER,
			true);
	public static final Feature DOMAIN_CLASH = Feature.define("jjkfDomainClash", GameRules.Category.PLAYER, true);
	public static final Feature HAKARI_JACKPOT = Feature.define("jjkfHakariJackpot", GameRules.Category.PLAYER, true);
	public static final Feature NON_LETHAL = Feature.define("jjkfNonLethal", GameRules.Category.PLAYER, true);
	public static final Feature VEILS = Feature.define("jjkfVeils", GameRules.Category.PLAYER, true);
	public static final Feature REALISTIC_SUKUNA = Feature.define("jjkfRealisticSukuna", GameRules.Category.PLAYER,
			true);
	public static final Feature MEGUMI_LOSES_CONTROL = Feature.define("jjkfMegumiLosesControl",
			GameRules.Category.PLAYER, false);
	public static final Feature REROLLS = Feature.define("jjkfRerolls", GameRules.Category.PLAYER, false);
	public static final Feature FREE_SIDE = Feature.define("jjkfFreeSide", GameRules.Category.PLAYER, true);
	public static final Feature TEAMS = Feature.define("jjkfTeams", GameRules.Category.PLAYER, true);

	/**
	 * Defaults to false, so it stays off until someone turns it on.
	 */
	public static final Feature CANON_ITEMS = Feature.define("jjkfCanonItems", GameRules.Category.PLAYER, false);

	/**
	 * From here through RESTRICTED_FINGERS every default is false; after that CALAMITY_GRADE
	 * starts on, PROTECTION_CAP starts off, and the remaining five start on.
	 */
	public static final Feature LEGAL_FINGERS = Feature.define("jjkfLegalFingers", GameRules.Category.PLAYER, false);
	public static final Feature NO_METEOR_COPY = Feature.define("jjkfNoMeteorCopy", GameRules.Category.PLAYER, false);
	public static final Feature KENJAKU_NO_ADAPTATION = Feature.define("jjkfKenjakuNoAdaptation",
			GameRules.Category.PLAYER, false);
	public static final Feature RESTRICTED_FINGERS = Feature.define("jjkfRestrictedFingers", GameRules.Category.PLAYER,
			false);
	public static final Feature CALAMITY_GRADE = Feature.define("jjkfCalamityGrade", GameRules.Category.PLAYER, true);
	public static final Feature PROTECTION_CAP = Feature.define("jjkfProtectionCap", GameRules.Category.PLAYER, false);
	public static final Feature HEAVY_HIT_CANCELS_CHARGE = Feature.define("jjkfHeavyHitCancelsCharge",
			GameRules.Category.PLAYER, true);
	public static final Feature SPEAR_BLOCKS_RCT = Feature.define("jjkfSpearBlocksRct", GameRules.Category.PLAYER, true);
	public static final Feature OGAMI_SUMMONS_TOJI = Feature.define("jjkfOgamiSummonsToji", GameRules.Category.MOBS,
			true);
	public static final Feature ADMIN_ONLY_MASTER_ITEMS = Feature.define("jjkfAdminOnlyMasterItems",
			GameRules.Category.DROPS, true);
	public static final Feature MAKI_PHYSICAL_GIFT_EVENT = Feature.define("jjkfMakiPhysicalGiftEvent",
			GameRules.Category.PLAYER, true);

	private Jjkf3Features() {
	}

	/**
	 * Although it has no body, calling it initializes Jjkf3Features under Java's rules for static
	 * method calls, which runs every define above in order.
	 */
	static void bootstrap() {
	}
}
