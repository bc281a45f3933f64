package fr.miribex.jjkf3.reroll;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide history of every technique reroll, equip and admin grant, kept in
 * the overworld's data storage.
 */
public final class RerollHistory extends SavedData {

    private static final String NAME = "jjkf3_rerolls";
    /**
     * Once the deque grows past this many rows, the oldest rows are dropped, so the saved list
     * never holds more than 2,000 rows.
     */
    private static final int MAX_ENTRIES = 2_000;
    private static final String ENTRIES = "Entries";

    /** What produced a history entry. */
    public enum Kind { DRAW, EQUIP, ADMIN }

    /** One recorded reroll, equip or admin grant. */
    public record Entry(long time, UUID player, String name, Kind kind,
                        int technique, String rarity) {

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Time", time);
            tag.m_128362_("Player", player);
            tag.m_128359_("Name", name);
            tag.m_128359_("Kind", kind.name());
            tag.m_128405_("Technique", technique);
            tag.m_128359_("Rarity", rarity);
            return tag;
        }

        /**
         * Kind.valueOf throws IllegalArgumentException on an unrecognised kind name, and load()
         * catches that to skip the row.
         */
        static Entry load(CompoundTag tag) {
            return new Entry(tag.m_128454_("Time"), tag.m_128342_("Player"),
                    tag.m_128461_("Name"), Kind.valueOf(tag.m_128461_("Kind")),
                    tag.m_128451_("Technique"), tag.m_128461_("Rarity"));
        }
    }

    private final Deque<Entry> entries = new ArrayDeque<>();

    /** The reroll history of a server, creating it on first access. */
    public static RerollHistory of(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(RerollHistory::load, RerollHistory::new, NAME);
    }

    private static RerollHistory load(CompoundTag tag) {
        RerollHistory history = new RerollHistory();
        // Only compound elements are read from the saved list.
        ListTag list = tag.m_128437_(ENTRIES, Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            try {
                // Rows stay in saved order, which is insertion order, so the trimming in record()
                // keeps removing the oldest row first.
                history.entries.addLast(Entry.load(list.m_128728_(index)));
            } catch (IllegalArgumentException ignored) {
                // An unreadable row (unknown kind or player id): drop it.
            }
        }
        return history;
    }

    /** Appends an entry, trimming the oldest once the cap is reached. */
    public void record(Entry entry) {
        entries.addLast(entry);
        while (entries.size() > MAX_ENTRIES) entries.removeFirst();
        // Marks the data dirty. Without this call the new entry would not be written to disk.
        m_77762_();
    }

    /** The most recent entries matching the given filter, newest first. */
    public List<Entry> latest(int count, Predicate<Entry> filter) {
        // Entries are ordered by wall-clock time rather than by insertion order, so "newest first"
        // still holds if the clock moved backwards. The filter runs before the limit, which means
        // count is the number of matching entries returned.
        return entries.stream().sorted((first, second) -> Long.compare(second.time(), first.time()))
                .filter(filter)
                .limit(count)
                .toList();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Entries are written oldest first, which is the order load() expects when it rebuilds the
        // deque.
        entries.forEach(entry -> list.add(entry.save()));
        tag.m_128365_(ENTRIES, list);
        return tag;
    }
}
