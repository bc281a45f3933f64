/*
 * Builds one Forge config spec for the mod's tunings and hands out its sections through static
 * getters. A static initializer runs the nested Server constructor against a fresh builder, which
 * defines every value and section in file order, and keeps both the Server holder and the built
 * spec. register attaches that spec to the mod loading context under FILE_NAME, after which Forge
 * reads the file into the defined values. On each load or reload, onLoaded lets ConfigMigrations
 * update the values through Server and saves the file when migrate returns true.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The mod's configuration, one file for the whole pack.
 *
 * The per-feature on/off switches are not here: they are game rules (see {@link Feature}).
 * Everything in this file is tuning.
 *
 * When the file loads, {@code ConfigMigrations} brings an older file up to date, and the file is
 * saved if anything changed.
 */
public final class Jjkf3Config {

	/**
	 * Holder of every section object; the public getters below just return its fields, so each
	 * call gives back the same instance.
	 */
	private static final Server SERVER;
	private static final ForgeConfigSpec SERVER_SPEC;
	public static final String FILE_NAME = "jjkf3-common.toml";

	static {
		// configure calls Server::new with the builder and then builds the spec from whatever that
		// constructor defined, so every value has to be defined inside Server's constructor; the
		// pair returns both the Server instance and the spec.
		Pair<Server, ForgeConfigSpec> server = new ForgeConfigSpec.Builder().configure(Server::new);
		SERVER = server.getLeft();
		SERVER_SPEC = server.getRight();
	}

	private Jjkf3Config() {
	}

	static ForgeConfigSpec spec() {
		return SERVER_SPEC;
	}

	public static void register(ModLoadingContext context) {
		// COMMON configs are loaded on both the client and a dedicated server, and the explicit
		// name replaces the file name Forge would otherwise derive from the mod id.
		context.registerConfig(ModConfig.Type.COMMON, SERVER_SPEC, FILE_NAME);
	}

	/**
	 * Migrates this mod's file when it loads, and saves it if the migration changed it.
	 */
	static void onLoaded(ModConfig config) {
		// The identity check limits migration to this spec, because the forwarded events carry
		// whichever of the mod's configs loaded; && keeps migrate from running for any other
		// config, and save runs only when migrate returns true, so an up-to-date file is not
		// rewritten on every load.
		if (config.getSpec() == SERVER_SPEC && ConfigMigrations.migrate(SERVER)) {
			config.save();
		}
	}

	public static BoogieWoogieSettings boogieWoogie() {
		return SERVER.boogieWoogie;
	}

	public static OvertimeSettings overtime() {
		return SERVER.overtime;
	}

	public static KenjakuSettings kenjaku() {
		return SERVER.kenjaku;
	}

	public static MaiSettings mai() {
		return SERVER.mai;
	}

	public static OgamiSettings ogami() {
		return SERVER.ogami;
	}

	public static MechamaruSettings mechamaru() {
		return SERVER.mechamaru;
	}

	public static PandaSettings panda() {
		return SERVER.panda;
	}

	public static LarueSettings larue() {
		return SERVER.larue;
	}

	public static KnuckleSettings knuckle() {
		return SERVER.knuckle;
	}

	public static UtahimeSettings utahime() {
		return SERVER.utahime;
	}

	public static AwasakaSettings awasaka() {
		return SERVER.awasaka;
	}

	public static CharlesSettings charles() {
		return SERVER.charles;
	}

	public static KiraraSettings kirara() {
		return SERVER.kirara;
	}

	public static ShadowSettings shadows() {
		return SERVER.shadows;
	}

	public static WeaponStorageSettings weaponStorage() {
		return SERVER.weaponStorage;
	}

	public static ThroatSettings throat() {
		return SERVER.throat;
	}

	public static RctSettings reverseCursedTechnique() {
		return SERVER.reverseCursedTechnique;
	}

	public static AwakeningSettings awakening() {
		return SERVER.awakening;
	}

	public static HealingBurnoutSettings healingBurnout() {
		return SERVER.healingBurnout;
	}

	public static LimbSettings limbs() {
		return SERVER.limbs;
	}

	public static RemainsSettings remains() {
		return SERVER.remains;
	}

	public static NpcEnergySettings npcEnergy() {
		return SERVER.npcEnergy;
	}

	public static DomainSettings domains() {
		return SERVER.domains;
	}

	public static UnconsciousnessSettings unconsciousness() {
		return SERVER.unconsciousness;
	}

	public static VeilSettings veils() {
		return SERVER.veils;
	}

	public static SukunaSettings sukuna() {
		return SERVER.sukuna;
	}

	public static RerollSettings rerolls() {
		return SERVER.rerolls;
	}

	public static SocialSettings social() {
		return SERVER.social;
	}

	public static GradeSettings grades() {
		return SERVER.grades;
	}

	public static ResonanceSettings resonance() {
		return SERVER.resonance;
	}

	public static RulesSettings rules() {
		return SERVER.rules;
	}

	/**
	 * Defines the whole file layout in its constructor and keeps one object per section; it is
	 * package-private, and ConfigMigrations receives it in onLoaded to reach the version and the
	 * sections exposed below.
	 */
	static final class Server {

		private final RctSettings reverseCursedTechnique;
		private final AwakeningSettings awakening;
		private final HealingBurnoutSettings healingBurnout;
		private final LimbSettings limbs;
		private final RemainsSettings remains;
		private final DomainSettings domains;
		private final NpcEnergySettings npcEnergy;
		private final UnconsciousnessSettings unconsciousness;
		private final VeilSettings veils;
		private final SukunaSettings sukuna;
		private final RerollSettings rerolls;
		private final SocialSettings social;
		private final RulesSettings rules;
		private final GradeSettings grades;
		private final BoogieWoogieSettings boogieWoogie;
		private final OvertimeSettings overtime;
		private final ThroatSettings throat;
		private final ShadowSettings shadows;
		private final WeaponStorageSettings weaponStorage;
		private final KenjakuSettings kenjaku;
		private final KiraraSettings kirara;
		private final CharlesSettings charles;
		private final AwasakaSettings awasaka;
		private final LarueSettings larue;
		private final UtahimeSettings utahime;
		private final KnuckleSettings knuckle;
		private final ResonanceSettings resonance;
		private final PandaSettings panda;
		private final MechamaruSettings mechamaru;
		private final MaiSettings mai;
		private final OgamiSettings ogami;
		private final ForgeConfigSpec.IntValue configVersion;

		int configVersion() {
			return configVersion.get();
		}

		/**
		 * This changes the loaded value in memory only; it reaches the disk when the file is
		 * saved, as onLoaded does after migrate returns true.
		 */
		void setConfigVersion(int version) {
			configVersion.set(version);
		}

		RerollSettings rerolls() {
			return rerolls;
		}

		DomainSettings domains() {
			return domains;
		}

		RctSettings reverseCursedTechnique() {
			return reverseCursedTechnique;
		}

		LimbSettings limbs() {
			return limbs;
		}

		Server(ForgeConfigSpec.Builder builder) {
			// Defined first and outside any push, so it sits at the top level of the file, with
			// the range 0 to Integer.MAX_VALUE.
			configVersion = builder.comment(
					"Version of this file, for JJKF's automatic updates. Do not change it.")
					.defineInRange("configVersion", 0, 0, Integer.MAX_VALUE);

			// Each push needs a matching pop: the three sections built before the pop go inside
			// the reverseCursedTechnique table, and without that pop every later section would
			// nest under it.
			builder.comment(
					"Reverse cursed technique.",
					"Each feature is switched on or off in game with its game rule (/gamerule jjkf...); this file tunes it.")
					.push("reverseCursedTechnique");
			awakening = new AwakeningSettings(builder);
			reverseCursedTechnique = new RctSettings(builder);
			healingBurnout = new HealingBurnoutSettings(builder);
			builder.pop();

			// These are built at the top level, so any tables they push sit beside
			// reverseCursedTechnique, and the construction order is the order in which they appear
			// in the file.
			limbs = new LimbSettings(builder);
			remains = new RemainsSettings(builder);
			domains = new DomainSettings(builder);
			npcEnergy = new NpcEnergySettings(builder);
			unconsciousness = new UnconsciousnessSettings(builder);
			veils = new VeilSettings(builder);
			sukuna = new SukunaSettings(builder);
			rerolls = new RerollSettings(builder);
			social = new SocialSettings(builder);
			rules = new RulesSettings(builder);
			grades = new GradeSettings(builder);

			// Opens the techniques table, which stays open until the last pop of this constructor;
			// each character gets a subtable inside it, so Kenjaku's settings land under
			// techniques.kenjaku.
			builder.comment("Improvements of JujutsuCraft techniques.").push("techniques");
			builder.push("todo");
			boogieWoogie = new BoogieWoogieSettings(builder);
			builder.pop();

			builder.push("nanami");
			overtime = new OvertimeSettings(builder);
			builder.pop();

			builder.push("inumaki");
			throat = new ThroatSettings(builder);
			builder.pop();

			builder.push("megumi");
			shadows = new ShadowSettings(builder);
			builder.pop();

			builder.push("kenjaku");
			kenjaku = new KenjakuSettings(builder);
			builder.pop();

			builder.push("kirara");
			kirara = new KiraraSettings(builder);
			builder.pop();

			builder.push("charles");
			charles = new CharlesSettings(builder);
			builder.pop();

			builder.push("awasaka");
			awasaka = new AwasakaSettings(builder);
			builder.pop();

			builder.push("larue");
			larue = new LarueSettings(builder);
			builder.pop();

			builder.push("utahime");
			utahime = new UtahimeSettings(builder);
			builder.pop();

			builder.push("panda");
			panda = new PandaSettings(builder);
			builder.pop();

			builder.push("mechamaru");
			mechamaru = new MechamaruSettings(builder);
			builder.pop();

			builder.push("mai");
			mai = new MaiSettings(builder);
			builder.pop();

			builder.push("ogami");
			ogami = new OgamiSettings(builder);
			builder.pop();

			builder.push("knuckle");
			knuckle = new KnuckleSettings(builder);
			builder.pop();

			builder.push("nobara");
			resonance = new ResonanceSettings(builder);
			builder.pop();

			// Built after the nobara pop but before the closing pop, so weaponStorage sits
			// directly inside techniques rather than in a character subtable.
			weaponStorage = new WeaponStorageSettings(builder);
			// Closes techniques and returns the builder to the top level before configure builds
			// the spec.
			builder.pop();
		}
	}
}
