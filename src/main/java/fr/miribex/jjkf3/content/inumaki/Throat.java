package fr.miribex.jjkf3.content.inumaki;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.ThroatSettings;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.ThroatPacket;

import java.util.Arrays;
import java.util.Optional;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Inumaki's throat. Every cursed speech order wears it down; the wear scales with how strong the
 * targets of the order are relative to the caster. Wear beyond what is left tears the throat and
 * hurts the caster. The throat slowly regenerates and can be soothed. Feature-gated, Inumaki only,
 * with its own persisted value.
 */
public final class Throat {

	/**
	 * Upper bound of the throat value; a player without a stored value counts as full, so 100.
	 */
	public static final int MAX = 100;

	/** Cursed-damage type. */
	static final ResourceKey<DamageType> CURSE = ResourceKey.m_135785_(Registries.f_268580_,
			ResourceLocation.fromNamespaceAndPath("jujutsucraft", "damage_curse"));

	/**
	 * Compound under the player's persistent data holding the value, the order record and the
	 * pending tear.
	 */
	private static final String KEY = "jjkf3:throat";
	private static final String VALUE = "Value";
	/** Order the recorded strongest target belongs to. */
	private static final String ORDER = "Order";
	private static final String STRONGEST = "Strongest";
	/** Pending tear damage, applied when the backlash damage lands. */
	private static final String TEAR = "Tear";
	/** Last "throat shown on the client" state, for edge detection. */
	private static final String SHOWN = "jjkf3:throat_shown";

	/**
	 * Technique id of Inumaki, checked against both the innate and the second technique.
	 */
	private static final int INUMAKI = 3;
	/** Max health that counts as one unit of power. */
	private static final double HEALTH_UNIT = 20.0;
	/** Relative worth of one Strength level. */
	private static final double STRENGTH_WEIGHT = 0.15;
	/** 2000 maximum cursed energy counts as doubling the body's worth. */
	private static final double ENERGY_UNIT = 2000.0;

	/** Dark red dust particles for the torn throat. */
	private static final DustParticleOptions BLOOD =
			new DustParticleOptions(new Vector3f(0.6F, 0.02F, 0.02F), 1.0F);

	private Throat() {
	}

	public static boolean isInumaki(Player player) {
		return JjcPlayer.of(player)
				.filter(jjc -> jjc.innateTechnique() == INUMAKI || jjc.secondTechnique() == INUMAKI)
				.isPresent();
	}

	public static int value(Player player) {
		CompoundTag tag = player.getPersistentData().m_128469_(KEY);
		// No stored value yet means a fresh throat, read as MAX rather than the tag's default 0.
		return tag.m_128441_(VALUE) ? tag.m_128451_(VALUE) : MAX;
	}

	static void set(ServerPlayer player, int value) {
		// Clamped to 0..MAX, so overshooting soothing or wear past zero never leaves the range.
		int clamped = Math.max(0, Math.min(value, MAX));
		// Skips the write and the packet when nothing changes, but still writes once when no
		// compound exists yet.
		if (clamped == value(player) && player.getPersistentData().m_128441_(KEY)) {
			return;
		}
		CompoundTag tag = player.getPersistentData().m_128469_(KEY);
		tag.m_128405_(VALUE, clamped);
		player.getPersistentData().m_128365_(KEY, tag);
		send(player);
	}

	/**
	 * Called with each target hit by the caster's cursed damage: remembers, for the current order,
	 * the strongest target's power relative to the caster's.
	 */
	static void onTargetHit(ServerPlayer player, LivingEntity target) {
		int skill = JjcEntity.of(player).skill();
		// Only hits made while an order is the current skill are recorded; hitting oneself would
		// always give ratio 1.
		if (Order.of(skill).isEmpty() || target == player) {
			return;
		}
		CompoundTag tag = player.getPersistentData().m_128469_(KEY);
		// The divisor floor of 0.01 keeps a zero-power caster from dividing by zero.
		double ratio = power(target) / Math.max(power(player), 0.01);
		// A different order id starts a fresh record, so a stale strongest value from an earlier
		// order is dropped.
		if (tag.m_128451_(ORDER) != skill) {
			tag.m_128405_(ORDER, skill);
			tag.m_128347_(STRONGEST, ratio);
		} else {
			tag.m_128347_(STRONGEST, Math.max(tag.m_128459_(STRONGEST), ratio));
		}
		player.getPersistentData().m_128365_(KEY, tag);
	}

	/**
	 * Applies the throat wear of the order being cast, scaled by the recorded target strength
	 * (or the normal wear without a record). Wear beyond the remaining throat tears it and
	 * damages the caster.
	 *
	 * @return {@code false} when the entity is not an Inumaki player with the feature enabled, or
	 *         the current skill is no order
	 */
	public static boolean takeBacklash(LivingEntity entity) {
		if (!(entity instanceof ServerPlayer player) || !Jjkf3Features.INUMAKI_THROAT.isEnabled(player.m_9236_()) || !isInumaki(player)) {
			return false;
		}
		int skill = JjcEntity.of(player).skill();
		Optional<Order> order = Order.of(skill);
		if (order.isEmpty()) {
			return false;
		}
		ThroatSettings settings = Jjkf3Config.throat();
		CompoundTag tag = player.getPersistentData().m_128469_(KEY);
		// The recorded relative strength scales the wear; without a record, the normal wear.
		double ratio = tag.m_128451_(ORDER) == skill ? tag.m_128459_(STRONGEST) : 1.0;
		tag.m_128473_(ORDER);
		tag.m_128473_(STRONGEST);

		// Example: ratio 3 with maxFactor 2 on EXPLODE gives ceil(16 * 2) = 32 wear.
		double factor = Math.max(settings.minFactor(), Math.min(ratio, settings.maxFactor()));
		int wear = (int) Math.ceil(order.get().wear * factor);
		// Strain is computed before the value drops; with 10 left and 32 wear, strain is 22 and
		// the throat ends at 0.
		int strain = Math.max(wear - value(player), 0);
		// The wear lands in full; the shortfall beyond the remaining throat is the tear.
		player.getPersistentData().m_128365_(KEY, tag);
		set(player, value(player) - wear);

		if (strain > 0) {
			CompoundTag torn = player.getPersistentData().m_128469_(KEY);
			// The tear amount is stored first because the damage handler later replaces the hit's
			// amount with it.
			float damage = (float) (strain * settings.forcingDamage());
			torn.m_128350_(TEAR, damage);
			// Reset invulnerability so the tear damage is not swallowed by a previous hit.
			player.f_19802_ = 0;
			// A source with no attacker, so the damage handler can tell this hit from cursed
			// damage dealt by others.
			player.m_6469_(new DamageSource(player.m_9236_().m_9598_()
					.m_175515_(Registries.f_268580_).m_246971_(CURSE)), damage);
		}
		return true;
	}

	/**
	 * The pending tear damage, if the throat just tore; consumes it and plays the tear effects.
	 */
	static Optional<Float> tornDamage(ServerPlayer player) {
		CompoundTag tag = player.getPersistentData().m_128469_(KEY);
		if (!tag.m_128441_(TEAR)) {
			return Optional.empty();
		}
		float damage = tag.m_128457_(TEAR);
		// Removed before use so one tear is applied to only one hit.
		tag.m_128473_(TEAR);
		tear(player);
		return Optional.of(damage);
	}

	private static void tear(ServerPlayer player) {
		player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
		if (player.m_9236_() instanceof ServerLevel level) {
			level.m_8767_(BLOOD, player.m_20185_(), player.m_20188_() - 0.2,
					player.m_20189_(), 25, 0.2, 0.1, 0.2, 0.05);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_12274_,
					SoundSource.PLAYERS, 1f, 0.6f);
		}
		player.m_5661_(Component.m_237115_("message.jjkf3.throat.torn"), true);
	}

	/**
	 * Worth of a body: max health, raised by Strength levels and, for players, by maximum cursed
	 * energy.
	 */
	static double power(LivingEntity entity) {
		MobEffectInstance strength = entity.m_21124_(MobEffects.f_19600_);
		// Example: 40 max health with Strength II gives 2 * (1 + 0.15 * 2) = 2.6, and 2000 max
		// cursed energy doubles that to 5.2.
		double power = entity.m_21233_() / HEALTH_UNIT
				* (1 + STRENGTH_WEIGHT * (strength == null ? 0 : strength.m_19564_() + 1));
		if (entity instanceof Player player) {
			double energy = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
					.map(variables -> variables.PlayerCursePowerMAX)
					.orElse(0.0);
			power *= 1 + energy / ENERGY_UNIT;
		}
		return power;
	}

	/** The throat clears on its own, slowly. */
	static void tick(ServerPlayer player) {
		// One point back per configured interval; the interval must be non-zero or the modulo
		// throws.
		if (player.f_19797_ % Jjkf3Config.throat().regenIntervalTicks() == 0 && value(player) < MAX) {
			set(player, value(player) + 1);
		}
	}

	/** Restores the configured syrup amount. */
	public static void soothe(ServerPlayer player) {
		set(player, value(player) + Jjkf3Config.throat().syrup());
	}

	static void sync(ServerPlayer player) {
		send(player);
	}

	static void watch(ServerPlayer player) {
		boolean has = hasThroat(player);
		// Sends only when the displayed state differs from the stored one, such as after the
		// feature or technique changes.
		if (has != player.getPersistentData().m_128471_(SHOWN)) {
			send(player);
		}
	}

	private static boolean hasThroat(ServerPlayer player) {
		return isInumaki(player) && Jjkf3Features.INUMAKI_THROAT.isEnabled(player.m_9236_());
	}

	private static void send(ServerPlayer player) {
		boolean has = hasThroat(player);
		// Stored before sending so the watch check compares against what the client last got.
		player.getPersistentData().m_128379_(SHOWN, has);
		Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new ThroatPacket(value(player), has));
	}

	/**
	 * The orders that wear the throat, by skill id, with their wear at normal strength.
	 */
	enum Order {
		/**
		 * Skill ids match the ids read from the caster's current skill; wear is at a target ratio
		 * of 1.
		 */
		EXPLODE(305, 16),
		GET_CRUSHED(306, 12),
		CRUMBLE_AWAY(307, 22),
		DONT_MOVE(308, 6),
		BLAST_AWAY(309, 10);

		private final int skill;
		private final int wear;

		Order(int skill, int wear) {
			this.skill = skill;
			this.wear = wear;
		}

		static Optional<Order> of(int skill) {
			return Arrays.stream(values()).filter(order -> order.skill == skill).findFirst();
		}
	}
}
