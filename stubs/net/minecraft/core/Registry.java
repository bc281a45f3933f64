// Stand-in for Minecraft: net.minecraft.core.Registry, with only the members the mod calls.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;

/**
 * Values sit in a concurrent map; each lookup builds a fresh reference.
 */
public class Registry<T> implements HolderLookup<T> {
    private final Map<ResourceKey<T>, T> values = new ConcurrentHashMap<>();

    public void register(ResourceKey<T> key, T value) {
        values.put(key, value);
    }

    @Override
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key) {
        T value = values.get(key);
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return new Holder.Reference<>(key, values.get(key));
    }
}
