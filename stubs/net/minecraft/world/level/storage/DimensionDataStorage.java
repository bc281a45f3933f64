// Stand-in for Minecraft: net.minecraft.world.level.storage.DimensionDataStorage, with only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new ConcurrentHashMap<>();
    private final Map<String, CompoundTag> saved = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag tag = saved.remove(n);
            return tag != null ? load.apply(tag) : create.get();
        });
    }

    /**
     * Dirty data goes into an in-memory map, not into files on disk as in Minecraft.
     */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) saved.put(name, data.save());
        });
    }

    public void reload() {
        save();
        cache.keySet().removeIf(saved::containsKey);
    }
}
