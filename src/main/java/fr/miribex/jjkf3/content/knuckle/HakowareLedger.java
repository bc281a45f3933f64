/*
 * Keeps hakoware debts in a two-level map, debtor UUID to creditor UUID to Debt, and reads and
 * writes them as one NBT list under "Debts". Callers get the shared instance through of(server)
 * and look up or create pair entries with find and open. Only open and remove mark the data dirty
 * themselves, so a caller that changes a Debt's fields must call m_77762_ afterwards. all() builds
 * a fresh flat list, which lets callers remove entries while they iterate it.
 */
package fr.miribex.jjkf3.content.knuckle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Книга долгов хаковарэ, сохраняется в данных верхнего мира. Долги сгруппированы по
 * должнику, у каждого — не больше одного долга на кредитора.
 */
final class HakowareLedger extends SavedData {
	private static final String NAME = "jjkf3_hakoware";
	private static final String DEBTS = "Debts";

	/**
	 * The inner key is always the debt's creditor, so each debtor–creditor pair holds at most one
	 * Debt.
	 */
	private final Map<UUID, Map<UUID, Debt>> byDebtor = new HashMap <>();

	static HakowareLedger of(final MinecraftServer server) {
		// Loads the saved entry named NAME if one exists, otherwise starts an empty ledger.
		return server.m_129783_().m_8895_().m_164861_(HakowareLedger::load, HakowareLedger::new, NAME);
	}

	private static HakowareLedger load(final CompoundTag tag) {
		final HakowareLedger ledger = new HakowareLedger();
		final ListTag list = tag.m_128437_(DEBTS, Tag.TAG_COMPOUND);
		for (int index = 0; index < list.size(); index++) {
			final Debt debt = Debt.load(list.m_128728_(index));
			// If the saved list holds the same pair twice, put keeps the later entry.
			ledger.byDebtor.computeIfAbsent(debt.debtor(),
					key -> new HashMap <>()).put(debt.creditor(), debt);
		}
		return ledger;
	}

	@Override
	public CompoundTag m_7176_(final CompoundTag tag) {
		final ListTag list = new ListTag();
		all().forEach(debt -> list.add(debt.save()));
		tag.m_128365_(DEBTS, list);
		return tag;
	}

	/** Долг {@code debtor} перед {@code creditor}, если он есть. */
	Optional<Debt> find(final UUID debtor, final UUID creditor) {
		// An unknown debtor falls back to an empty map, so the result is empty rather than an
		// error.
		return Optional.ofNullable(byDebtor.getOrDefault(debtor, Map.of()).get(creditor));
	}

	/** Возвращает долг пары, создавая пустой, если его ещё нет. */
	Debt open(final UUID debtor, final UUID creditor) {
		// Marks the data dirty even when the pair already has a debt.
		m_77762_();
		// A debt created here starts at zero, which Hakoware.onBlow reads as a freshly attached
		// debt.
		return byDebtor.computeIfAbsent(debtor, key -> new HashMap <>()).computeIfAbsent(creditor,
				key -> new Debt(creditor, debtor, 0));
	}

	Collection <Debt> debtsOf(final UUID debtor) {
		// Returns a live view of the inner map; Hakoware.release copies it before removing
		// entries.
		return byDebtor.getOrDefault(debtor, Map.of()).values();
	}

	/** Все долги перед {@code creditor}. */
	List <Debt> debtsOwedTo(final UUID creditor) {
		return all().stream().filter(debt -> debt.creditor().equals(creditor)).toList();
	}

	List <Debt> all() {
		final List <Debt> debts = new ArrayList <>();
		byDebtor.values().forEach(owed -> debts.addAll(owed.values()));
		return debts;
	}

	/** Удаляет долг, а опустевшую запись должника — вместе с ним. */
	void remove(final Debt debt) {
		final Map <UUID, Debt> owed = byDebtor.get(debt.debtor());
		// An unknown pair is a no-op and leaves the dirty flag untouched.
		if (owed == null || owed.remove(debt.creditor()) == null) {
			return;
		}
		if (owed.isEmpty()) {
			// Dropping the empty inner map keeps byDebtor limited to debtors that still owe
			// something.
			byDebtor.remove(debt.debtor());
		}
		m_77762_();
	}

	boolean isBankrupt(final UUID debtor) {
		return debtsOf(debtor).stream().anyMatch(Debt::isBankrupt);
	}
}
