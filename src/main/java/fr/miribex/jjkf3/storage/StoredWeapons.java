/*
 * Keeps every player's weapon storages, one per kind, in a single saved data on the overworld.
 * Callers get it through of, change the live storage that storage hands back, then call changed so
 * the change is written on the next save. Saving and loading skip empty storages, which storage
 * later recreates on demand.
 */
package fr.miribex.jjkf3.storage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * All the weapon storages of the world: a map from player to one
 * storage per kind, saved on the overworld.
 */
public final class StoredWeapons extends SavedData {
    private static final String NAME = "jjkf3_stored_weapons";
    private static final String PLAYERS = "Players";
    private static final String OWNER = "Owner";

    private final Map<UUID, Map<StorageKind, WeaponStorage>> storages = new HashMap<>();

    public static StoredWeapons of(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(StoredWeapons::load, StoredWeapons::new, NAME);
    }

    /** A player's storage, created empty on first use. */
    public WeaponStorage storage(UUID player, StorageKind kind) {
        // Both maps are filled on first use, so a player with no saved data gets a new empty
        // storage.
        return storages.computeIfAbsent(player, p->new EnumMap<>(StorageKind.class))
                .computeIfAbsent(kind, k->new WeaponStorage());
    }

    /** Marks the data as dirty after a change, to be saved. */
    public void changed() {m_77762_();}

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        storages.forEach((player, kinds)->{
            CompoundTag entry = new CompoundTag();
            entry.m_128362_(OWNER, player);
            kinds.forEach((kind, storage)->{
                // A player whose storages are all empty still gets an entry holding only the
                // owner.
                if (!storage.isEmpty()) entry.m_128365_(kind.name(), storage.save());
            });
            players.add(entry);
        });
        tag.m_128365_(PLAYERS, players);
        return tag;
    }

    private static StoredWeapons load(CompoundTag tag) {
        StoredWeapons stored = new StoredWeapons();
        ListTag players = tag.m_128437_(PLAYERS, Tag.TAG_COMPOUND);
        for (int i = 0; i<players.size(); i++) {
            CompoundTag entry = players.m_128728_(i);
            // Entries without an owner UUID are dropped.
            if (!entry.m_128403_(OWNER)) continue;
            for (StorageKind kind : StorageKind.values()) {
                if (!entry.m_128441_(kind.name())) continue;
                // computeIfAbsent lets several entries with the same owner merge into one map, a
                // later entry's kind replacing an earlier one.
                stored.storages.computeIfAbsent(entry.m_128342_(OWNER), p->new EnumMap<>(StorageKind.class))
                        .put(kind, WeaponStorage.load(entry.m_128469_(kind.name())));
            }
        }
        return stored;
    }
}
