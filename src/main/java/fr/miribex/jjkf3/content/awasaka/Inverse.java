package fr.miribex.jjkf3.content.awasaka;

import fr.miribex.jjkf3.config.AwasakaSettings;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.jjc.JjcCombat;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The state of Awasaka's inversion, kept in the entity's persistent data.
 *
 * While active, heavy received blows are reduced around a pivot value; part of what was
 * absorbed is stored and added to the caster's next direct hit on that attacker, within
 * a time window.
 */
public final class Inverse {
	private static final String KEY = "jjkf3:inverse";
	private static final String ACTIVE = "Active";
	private static final String COUNTER_TARGET = "CounterTarget";
	private static final String COUNTER_DAMAGE = "CounterDamage";
	private static final String COUNTER_UNTIL = "CounterUntil";

	private static final int TICKS_PER_SECOND = 20;

	private Inverse() {}

	public static boolean isActive(LivingEntity awasaka) {
		// An absent key reads as an empty tag, so an entity that never cast reads as inactive.
		return state(awasaka).m_128471_(ACTIVE);
	}

	public static void setActive(LivingEntity awasaka, boolean active) {
		CompoundTag state = state(awasaka);
		state.m_128379_(ACTIVE, active);
		// The tag is written back to the persistent data, so the first toggle creates the entry.
		awasaka.getPersistentData().m_128365_(KEY, state);

		awasaka.m_9236_().m_5594_(null, awasaka.m_20183_(),
				active ? SoundEvents.f_11736_ : SoundEvents.f_11738_, SoundSource.PLAYERS, 0.6f, 1.6f);

		if (awasaka instanceof ServerPlayer player)
			player.m_5661_(Component.m_237115_(active ? "message.jjkf3.inverse.on" : "message.jjkf3.inverse.off"), true);
	}

	/** The reference damage of the inversion, scaled to the caster. */
	public static double pivot(LivingEntity awasaka) {
		return JjcCombat.scaledDamage(awasaka, Jjkf3Config.awasaka().pivot());
	}

	/**
	 * The damage actually taken for a received blow. Blows below pivot × lowerLimit pass unchanged;
	 * up to pivot × overloadStart they become pivot² / damage, bounded by minimum and
	 * pivot × maximumShare; from pivot × overloadFull on they pass unchanged, and in between
	 * the two are blended.
	 */
	public static float inverted(LivingEntity awasaka, float damage) {
		AwasakaSettings settings = Jjkf3Config.awasaka();
		double pivot = pivot(awasaka);
		// Zero or negative damage and blows under the lower limit pass through unchanged.
		if (damage <= 0 || damage < pivot * settings.lowerLimit()) return damage;

		// With pivot 10, a 20 blow gives 100 / 20 = 5, then is held between minimum and
		// maximumShare × 10.
		double inverted = Math.max(settings.minimum(),
				Math.min(settings.maximumShare() * pivot, pivot * pivot / damage));
		double start = pivot * settings.overloadStart();
		double full = pivot * settings.overloadFull();
		if (damage <= start) return (float) inverted;
		if (damage >= full) return damage; // overload: the full blow goes through
		// near the overload point, the inversion withdraws its hold: the force breaks through
		double breakthrough = (damage - start) / (full - start);
		return (float) (inverted + (damage - inverted) * breakthrough);
	}

	/**
	 * Reduces a received blow and, for a blow above the pivot from another living entity,
	 * stores a counter bonus against that attacker. Returns the reduced amount.
	 */
	static float receive(LivingEntity awasaka, DamageSource source, float damage) {
		float taken = inverted(awasaka, damage);
		// No bonus is stored for a blow at or below the pivot, a blow that was not reduced, or
		// self-damage.
		if (damage > pivot(awasaka) && taken < damage && source.m_7639_() instanceof LivingEntity attacker
				&& attacker != awasaka) {
			CompoundTag state = state(awasaka);
			// A new qualifying blow overwrites the stored target, bonus and deadline; only the
			// latest attacker can be countered.
			state.m_128362_(COUNTER_TARGET, attacker.m_20148_());
			// a share of the absorbed damage, returned on the next hit within the window
			state.m_128350_(COUNTER_DAMAGE, (float) ((damage - taken) * Jjkf3Config.awasaka().counterShare()));
			// The deadline is in game ticks, taken from the level time.
			state.m_128356_(COUNTER_UNTIL, awasaka.m_9236_().m_46467_() + Jjkf3Config.awasaka().counterWindow());
			awasaka.getPersistentData().m_128365_(KEY, state);

			if (awasaka.m_9236_() instanceof ServerLevel level)
				level.m_8767_(ParticleTypes.f_123808_, awasaka.m_20185_(), awasaka.m_20186_() + awasaka.m_20206_() / 2, awasaka.m_20189_(),
						12, 0.3, 0.4, 0.3, 0.2);
			awasaka.m_9236_().m_5594_(null, awasaka.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 1.8f);
		}
		return taken;
	}

	/**
	 * The counter-hit: if the target is the stored attacker and the window is still open,
	 * the stored bonus is added once. Returns the resulting amount.
	 */
	static float counter(LivingEntity awasaka, Entity target, float damage) {
		CompoundTag state = state(awasaka);
		// No stored target, another target, or an expired deadline returns the damage unchanged.
		// The deadline tick itself still counts.
		if (!state.m_128403_(COUNTER_TARGET) || !state.m_128342_(COUNTER_TARGET).equals(target.m_20148_())
				|| state.m_128454_(COUNTER_UNTIL) < awasaka.m_9236_().m_46467_())
			return damage;

		float bonus = state.m_128457_(COUNTER_DAMAGE);
		// Only the target is removed, which alone makes the bonus unreachable, so it is granted
		// once.
		state.m_128473_(COUNTER_TARGET);
		awasaka.getPersistentData().m_128365_(KEY, state);

		awasaka.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1f, 0.7f);
		return damage + bonus;
	}

	/** Drains the upkeep once per second while active. */
	static void tick(Player awasaka) {
		// Runs every 20 ticks, once per second.
		if (!isActive(awasaka) || awasaka.f_19797_ % TICKS_PER_SECOND != 0) return;

		JjcPlayer.of(awasaka).ifPresent(jjc -> {
			// A player holding neither as innate nor active technique loses the inversion without
			// paying.
			if (jjc.innateTechnique() != AwasakaTechnique.ID && jjc.activeTechnique() != AwasakaTechnique.ID) {
				setActive(awasaka, false); // the technique is no longer held
				return;
			}
			double drain = Jjkf3Config.awasaka().drainPerSecond();
			// out of energy: the inversion turns off; creative players pay nothing
			if (!awasaka.m_7500_() && jjc.cursedEnergy() < drain)
				setActive(awasaka, false);
			else if (!awasaka.m_7500_())
				jjc.changeCursedEnergy(-drain);
		});
	}

	static void cancel(LivingEntity awasaka) {
		// Removes the whole state: the active flag and any pending counter.
		awasaka.getPersistentData().m_128473_(KEY);
	}

	private static CompoundTag state(LivingEntity awasaka) {
		return awasaka.getPersistentData().m_128469_(KEY);
	}
}
