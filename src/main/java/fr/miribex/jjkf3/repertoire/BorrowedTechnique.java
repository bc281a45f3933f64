package fr.miribex.jjkf3.repertoire;

import fr.miribex.jjkf3.content.okkotsu.DomainSwords;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.Locale;
import java.util.OptionalInt;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyResetTechniqueOnKeyPressedProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A technique a player uses that is not their own, written into the engine's
 * second technique slot until it is given back.
 */
public final class BorrowedTechnique {

	/** Player persistent data key. */
	private static final String KEY = "jjkf3:borrowed_technique";

	private static final String TECHNIQUE = "Technique";
	private static final String REASON = "Reason";
	private static final String USED = "Used";
	private static final String NATIVE_SECOND = "NativeSecond";
	private static final String SUSPENDED = "SuspendedTechnique";
	private static final int ITADORI = 21;

	/** Why a technique is borrowed. */
	public enum Reason { WHEEL, SWORD, SEANCE }

	private BorrowedTechnique() {
	}

	public static boolean isBorrowing(Entity entity) {
		return entity.getPersistentData().m_128441_(KEY);
	}

	/** Whether the borrowed technique comes from a seance. */
	public static boolean isLocked(Entity entity) {
		CompoundTag data = entity.getPersistentData().m_128469_(KEY);

		// A missing key reads as an empty compound, which is not a seance.
		return !data.m_128456_() && reason(data) == Reason.SEANCE;
	}

	/** The technique on loan, if any. */
	public static OptionalInt technique(Entity entity) {
		CompoundTag data = entity.getPersistentData().m_128469_(KEY);

		return data.m_128441_(TECHNIQUE) ? OptionalInt.of(data.m_128451_(TECHNIQUE)) : OptionalInt.empty();
	}

	static Reason reason(CompoundTag data) {
		try {
			// A missing or unknown reason reads as WHEEL.
			return Reason.valueOf(data.m_128461_(REASON).toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException tamper) {
			return Reason.WHEEL;
		}
	}

	/**
	 * The second technique the player has of their own, or 0 when they have none.
	 *
	 * <p>While borrowing, this is the one remembered when the borrow began.
	 */
	public static int nativeSecond(ServerPlayer player) {
		CompoundTag data = player.getPersistentData().m_128469_(KEY);

		// While borrowing, the value stored at the start wins over the engine's slot, which then
		// holds the borrowed technique.
		if (data.m_128441_(NATIVE_SECOND)) {
			return data.m_128451_(NATIVE_SECOND);
		}

		// A second technique equal to the first counts as none.
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
				.map(v -> v.PlayerCurseTechnique2 != v.PlayerCurseTechnique ? (int) v.PlayerCurseTechnique2 : 0)
				.orElse(0);
	}

	/**
	 * For a borrowing player, maps a second technique of {@link #ITADORI} or below
	 * zero back to the player's native one; anything else is returned unchanged.
	 */
	public static double secondForBody(Entity entity, double second) {
		if (entity instanceof ServerPlayer player && isBorrowing(player)) {
			// Only the exact value 21 or a negative value is mapped back; other values pass
			// through.
			if (second == ITADORI || second < 0) {
				return nativeSecond(player);
			}
		}

		return second;
	}

	/** Writes a technique into the player's second technique slot. */
	public static void use(ServerPlayer player, int technique, Reason reason) {
		// Read before the new data is written, so a borrow over a borrow keeps the first
		// remembered native technique.
		int nativeSecond = nativeSecond(player);

		CompoundTag data = new CompoundTag();
		// Remembered so it can be restored when the technique is given back.
		data.m_128405_(NATIVE_SECOND, nativeSecond);
		data.m_128405_(TECHNIQUE, technique);
		data.m_128359_(REASON, reason.name());
		player.getPersistentData().m_128365_(KEY, data);

		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(v -> {
			v.PlayerCurseTechnique2 = technique;
			v.SecondTechnique = true;
			v.syncPlayerVariables(player);
		});

		refresh(player);
	}

	/**
	 * Clears the borrowed technique and restores the player's own, with the
	 * second technique flag off.
	 */
	public static void giveBack(ServerPlayer player) {
		restore(player, false);
	}

	/**
	 * Gives back a borrowed technique; a stolen one borrowed through the wheel
	 * is set aside so {@link #resume} can borrow it again.
	 */
	public static void suspend(ServerPlayer player) {
		CompoundTag data = player.getPersistentData().m_128469_(KEY);

		if (data.m_128456_()) {
			return;
		}

		int technique = data.m_128451_(TECHNIQUE);

		// Checked before giveBack, since giving back deletes the reason and technique read here.
		boolean stolen = reason(data) == Reason.WHEEL
				&& Repertoire.entry(player, technique).filter(e -> e.source() == Repertoire.Source.STOLEN).isPresent();

		giveBack(player);

		if (stolen) {
			PlayerProgress.of(player).section(SUSPENDED).m_128405_(TECHNIQUE, technique);
		}
	}

	/**
	 * Borrows a set-aside technique again, when it is still available and
	 * nothing else is borrowed.
	 */
	public static void resume(ServerPlayer player) {
		CompoundTag parked = PlayerProgress.of(player).section(SUSPENDED);

		if (!parked.m_128441_(TECHNIQUE)) {
			return;
		}

		int technique = parked.m_128451_(TECHNIQUE);
		// The set-aside technique is dropped even when it cannot be resumed, so it is tried once
		// only.
		parked.m_128473_(TECHNIQUE);

		boolean found = Repertoire.entry(player, technique)
				.filter(e -> e.source().isAvailable(player)).isPresent();

		if (found && !isBorrowing(player)) {
			use(player, technique, Reason.WHEEL);
		}
	}

	/**
	 * Clears the borrowed technique and restores the player's own, keeping the
	 * second technique flag on when they have a native second technique.
	 */
	public static void toNativeSecond(ServerPlayer player) {
		restore(player, true);
	}

	private static void restore(ServerPlayer player, boolean keepFlag) {
		// Read before the key is removed, otherwise the engine's slot, which holds the borrowed
		// technique, would be read instead.
		int second = nativeSecond(player);
		CompoundTag data = player.getPersistentData().m_128469_(KEY);
		player.getPersistentData().m_128473_(KEY);

		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(v -> {
			// With no native second technique the slot is set to the first technique, matching how
			// nativeSecond reads "none".
			v.PlayerCurseTechnique2 = second > 0 ? second : v.PlayerCurseTechnique;
			v.SecondTechnique = keepFlag && second > 0;
			v.syncPlayerVariables(player);
		});

		// Domain swords go away with a technique borrowed from them.
		if (!data.m_128456_() && reason(data) == Reason.SWORD) {
			DomainSwords.discardSwords(player);
		}

		refresh(player);
	}

	/**
	 * Gives the technique back once it can no longer be used.
	 *
	 * <p>A seance borrow is left alone. A sword borrow is given back once the
	 * player has attacked with it and stopped, or when they have no domain. Any
	 * other borrow is given back when its source in the repertoire is no longer
	 * available.
	 */
	public static void tick(ServerPlayer player) {
		CompoundTag data = player.getPersistentData().m_128469_(KEY);
		if (data.m_128456_()) {
			return;
		}

		int technique = data.m_128451_(TECHNIQUE);

		// A seance borrow is never given back here.
		if (reason(data) == Reason.SEANCE) {
			return;
		}

		if (reason(data) == Reason.SWORD) {
			// Casting the borrowed technique from slot 3 up counts as using the sword.
			JjcEntity jjc = JjcEntity.of(player);
			boolean wielding = jjc.isCastingTechnique()
					&& JjcSkill.technique(jjc.skill()) == technique
					&& JjcSkill.slot(jjc.skill()) >= 3;

			if (wielding) {
				// USED stays set across ticks, so the sword is given back on the first tick the
				// player is no longer wielding it.
				data.m_128379_(USED, true);
			} else if (data.m_128471_(USED) || !JjcDomains.hasDomain(player)) {
				giveBack(player);
				player.m_5661_(Component.m_237115_("message.jjkf3.repertoire.sword_spent"), true);
			}

			return;
		}

		boolean found = Repertoire.entry(player, technique)
				.filter(e -> e.source().isAvailable(player)).isPresent();

		if (!found) {
			giveBack(player);
			player.m_5661_(Component.m_237115_("message.jjkf3.repertoire.lost"), true);
		}
	}

	/** Lets the engine re-read the technique slots. */
	private static void refresh(ServerPlayer player) {
		KeyResetTechniqueOnKeyPressedProcedure.execute(
				player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player
		);
	}
}
