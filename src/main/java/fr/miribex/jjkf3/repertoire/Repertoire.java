package fr.miribex.jjkf3.repertoire;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.content.okkotsu.Rika;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The techniques a player has copied or stolen, kept in their progression data.
 */
public final class Repertoire {

	/** Where a technique in here came from — decides whether it is still available. */
	public enum Source {
		RIKA_COPY,
		STOLEN;

		/**
		 * Whether a technique from this source can be used now: a copy needs Rika
		 * with the player, a stolen one needs the player to be able to hold bodies.
		 */
		public boolean isAvailable(ServerPlayer player) {
			return switch (this) {
				case RIKA_COPY -> Rika.isWith(player);
				case STOLEN -> KenjakuBodies.canHoldBodies(player);
			};
		}
	}

	/** A technique the player may use, and where it came from. */
	public record Entry(int technique, Source source) {
	}

	private static final String SECTION = "Repertoire";
	private static final String TECHNIQUES = "Techniques";
	private static final String ID = "Id";
	private static final String SOURCE = "Source";
	private static final String OWNER = "Owner";

	private Repertoire() {
	}

	public static List<Entry> entries(Player player) {
		List<Entry> entries = new ArrayList<>();

		for (Tag tag : list(player)) {
			CompoundTag entry = (CompoundTag) tag;
			entries.add(new Entry(entry.m_128451_(ID), source(entry.m_128461_(SOURCE))));
		}

		return entries;
	}

	public static Optional<Entry> entry(Player player, int technique) {
		return entries(player).stream().filter(e -> e.technique() == technique).findFirst();
	}

	/**
	 * Records a technique as kept.
	 *
	 * @return whether it was added; techniques of 0 or below and ones already kept are not
	 */
	public static boolean add(Player player, int technique, Source source) {
		// Duplicates are refused, so each technique appears at most once and entry() finds it.
		if (technique <= 0 || entry(player, technique).isPresent()) {
			return false;
		}

		CompoundTag entry = new CompoundTag();
		entry.m_128405_(ID, technique);
		entry.m_128359_(SOURCE, source.name());

		ListTag techniques = list(player);
		techniques.add(entry);

		// The list is written back because the one read may be a fresh empty list not held by the
		// section.
		PlayerProgress.of(player).section(SECTION).m_128365_(TECHNIQUES, techniques);

		return true;
	}

	public static void remove(Player player, int technique) {
		ListTag techniques = list(player);
		// Removes every entry with this id, and nothing when it is absent.
		techniques.removeIf(tag -> ((CompoundTag) tag).m_128451_(ID) == technique);

		PlayerProgress.of(player).section(SECTION).m_128365_(TECHNIQUES, techniques);
	}

	/** Forgets every kept technique. */
	public static void clear(Player player) {
		PlayerProgress.of(player).section(SECTION).m_128473_(TECHNIQUES);
	}

	/**
	 * Records whose innate technique this repertoire belongs to.
	 *
	 * @return whether it belonged to a different innate technique before
	 */
	static boolean follow(Player player, int innate) {
		CompoundTag section = PlayerProgress.of(player).section(SECTION);

		// The first recorded innate technique counts as no change, so a new repertoire is not
		// wiped.
		boolean changed = section.m_128441_(OWNER) && section.m_128451_(OWNER) != innate;
		section.m_128405_(OWNER, innate);

		return changed;
	}

	private static ListTag list(Player player) {
		return PlayerProgress.of(player).section(SECTION).m_128437_(TECHNIQUES, Tag.TAG_COMPOUND);
	}

	private static Source source(String name) {
		try {
			return Source.valueOf(name.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException tamper) {
			// A missing or unknown source reads as STOLEN.
			return Source.STOLEN;
		}
	}
}
