/*
 * Builds the "rerolls" config section that drives technique draws: relative odds for each rarity,
 * a list of technique keys for each rarity, the starting rerolls, an equip cooldown and three
 * optional traits with their chances. The constructor walks Rarity.values() twice, seeding each
 * entry from DEFAULTS, and keeps the resulting handles in two EnumMaps that the getters look up by
 * rarity. addIfMissing and adoptDefaultTierList rewrite the stored lists at runtime, while
 * techniques turns a stored list of keys back into PlayableTechnique values.
 */
package fr.miribex.jjkf3.config;

import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.reroll.Rarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Rerolls: how techniques are drawn. The odds, which techniques exist at each rarity, and the
 * optional traits hanging off a draw.
 */
public final class RerollSettings {

	private static final int TICKS_PER_SECOND = 20;

	/** One rarity's stock, as shipped, and the odds it is drawn at. */
	private record Default(double odds, List<String> techniques) {}

	/** The shipped odds and tier list of each rarity. */
	private static final Map<Rarity, Default> DEFAULTS = new EnumMap<>(Map.of(
			Rarity.COMMON, new Default(45, List.of("yaga", "junpei", "nishimiya", "kaori", "hazenoki",
									"ranta", "inumaki", "mei_mei", "crystal_curse", "awasaka", "mai",
									"utahime", "kusakabe", "kugisaki", "larue", "ogami", "clone")),
			Rarity.RARE, new Default(30, List.of("nanami", "todo", "ogi", "miguel", "dhruv", "rozetsu",
									"kirara", "panda", "reggie", "ino", "chojuro", "jinichi",
									"angel", "smallpox_deity", "mechamaru")),
			Rarity.EPIC, new Default(15, List.of("dagon", "choso", "ishigori", "hanami", "takaba",
									"uraume", "naoya", "uro", "kurourushi", "yorozu", "charles",
									"kashimo", "knuckle")),
			Rarity.LEGENDARY, new Default(8, List.of("jogo", "fushiguro", "mahito", "tsukumo",
									"higuruma", "hakari", "heavenly_restriction", "itadori", "geto")),
			Rarity.STRONGEST, new Default(2, List.of("sukuna", "gojo", "okkotsu", "kenjaku", "dabura"))));

	private final Map<Rarity, ForgeConfigSpec.DoubleValue> odds = new EnumMap<>(Rarity.class);
	private final Map<Rarity, ForgeConfigSpec.ConfigValue<List<? extends String>>> pools = new EnumMap<>(Rarity.class);
	private final ForgeConfigSpec.IntValue startingRerolls;
	private final ForgeConfigSpec.IntValue equipCooldown;
	private final ForgeConfigSpec.BooleanValue sixEyesTrait;
	private final ForgeConfigSpec.DoubleValue sixEyesChance;
	private final ForgeConfigSpec.BooleanValue heavenlyRestrictionTrait;
	private final ForgeConfigSpec.DoubleValue heavenlyRestrictionChance;
	private final ForgeConfigSpec.BooleanValue massiveCursedEnergyTrait;
	private final ForgeConfigSpec.DoubleValue massiveCursedEnergyChance;

	RerollSettings(ForgeConfigSpec.Builder builder) {
		builder.comment(
						"Rerolls (game rule jjkfRerolls): techniques are drawn instead of chosen. A draw picks a rarity by its odds, then a",
						"technique of that rarity. Reroll keys and save unlockers are only obtained with /give.",
						"Technique keys: " + String.join(", ",
								Arrays.stream(PlayableTechnique.values()).map(PlayableTechnique::key).toList()))
				.push("rerolls");

		builder.comment("Relative odds of each rarity (they need not add up to 100).")
				.push("odds");
		// DEFAULTS.get(rarity) is dereferenced for every constant, so DEFAULTS must hold an entry
		// for each Rarity. A rarity without an entry throws a NullPointerException while the spec
		// is being built.
		for (Rarity rarity : Rarity.values()) {
			this.odds.put(rarity, builder
					.defineInRange(rarity.key(), DEFAULTS.get(rarity).odds(), 0.0d, 1000.0d));
		}
		builder.pop();

		builder.comment(
						"Techniques of each rarity (the tier list). A technique listed nowhere is never drawn (Mahoraga, by default).")
				.push("techniques");
		for (Rarity rarity : Rarity.values()) {
			// The validator accepts an element only if it is a String naming a known
			// PlayableTechnique, so an unknown key in the file fails validation. An empty list is
			// allowed, and it leaves that rarity with nothing to draw.
			this.pools.put(rarity, builder.defineListAllowEmpty(
					List.of(rarity.key()),
					DEFAULTS.get(rarity)::techniques,
					key -> key instanceof String name && PlayableTechnique.byKey(name).isPresent()
			));
		}
		builder.pop();

		this.startingRerolls = builder
				.comment(
						"Rerolls a player starts with. The very first draw, for a player with no technique, is free.")
				.defineInRange("startingRerolls", 0, 0, 1000);
		this.equipCooldown = builder
				.comment("Seconds between two equips of a saved technique.")
				.defineInRange("equipCooldown", 60, 0, 24 * 60 * 60);

		builder.comment(
						"Optional traits drawn with the technique (off by default). Without the Six Eyes trait, a draw never gives Six Eyes",
						"(JujutsuCraft's own 1 % chance is removed).")
				.push("traits");
		this.sixEyesTrait = builder
				.define("sixEyes", false);
		this.sixEyesChance = builder
				.defineInRange("sixEyesChance", 0.01d, 0.0d, 1.0d);
		this.heavenlyRestrictionTrait = builder
				.comment("A total Heavenly Restriction (like Toji) replaces the drawn technique.")
				.define("heavenlyRestriction", false);
		this.heavenlyRestrictionChance = builder
				.defineInRange("heavenlyRestrictionChance", 0.005d, 0.0d, 1.0d);
		this.massiveCursedEnergyTrait = builder
				.comment("Twice the usual cursed energy talent.")
				.define("massiveCursedEnergy", false);
		this.massiveCursedEnergyChance = builder
				.defineInRange("massiveCursedEnergyChance", 0.03d, 0.0d, 1.0d);
		// This pops two levels: the "traits" section and the enclosing "rerolls" section pushed at
		// the start. startingRerolls and equipCooldown sit directly under "rerolls".
		builder.pop(2);
	}

	/** The odds at which @p rarity is drawn, relative to the other rarities. */
	public double odds(Rarity rarity) {
		return this.odds.get(rarity).get();
	}

	/** Adds the technique to the rarity's pool, unless some pool already lists it. */
	void addIfMissing(Rarity rarity, String technique) {
		// The check scans every rarity's list, so a technique already placed at any rarity, not
		// just this one, stays where it is and never ends up in two pools.
		boolean present = this.pools.values().stream().anyMatch(pool -> pool.get().contains(technique));
		if (present) {
			return;
		}
		// The stored value can be the immutable List.of default, so it is copied before the key is
		// appended, and the copy is what gets stored with set.
		List<String> list = new ArrayList<>(this.pools.get(rarity).get());
		list.add(technique);
		this.pools.get(rarity).set(list);
	}

	/** Resets every rarity's pool to the shipped tier list. */
	void adoptDefaultTierList() {
		// This overwrites every pool, including keys a server added by hand, and it leaves the
		// odds and traits unchanged.
		DEFAULTS.forEach((rarity, default_) -> this.pools.get(rarity).set(default_.techniques()));
	}

	public List<PlayableTechnique> techniques(Rarity rarity) {
		// Keys that no longer match a PlayableTechnique are dropped without notice: byKey gives an
		// empty Optional and flatMap removes it, so the result can be shorter than the stored
		// list.
		return this.pools.get(rarity).get().stream()
				.map(PlayableTechnique::byKey)
				.flatMap(Optional::stream)
				.toList();
	}

	public int startingRerolls() {
		return this.startingRerolls.get();
	}

	public int equipCooldownTicks() {
		return this.equipCooldown.get() * TICKS_PER_SECOND;
	}

	/** The chances a draw rolls for its traits; 0 while the trait is off. */
	public double sixEyesChance() {
		// A chance set in the file counts only while its switch is on: with sixEyes false, this
		// returns 0 even when sixEyesChance is 0.01.
		return this.sixEyesTrait.get() ? this.sixEyesChance.get() : 0.0d;
	}

	public double heavenlyRestrictionChance() {
		return this.heavenlyRestrictionTrait.get() ? this.heavenlyRestrictionChance.get() : 0.0d;
	}

	public double massiveCursedEnergyChance() {
		return this.massiveCursedEnergyTrait.get() ? this.massiveCursedEnergyChance.get() : 0.0d;
	}
}
