// Stand-in for Minecraft: net.minecraft.core.RegistryAccess, with only the members the mod calls.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        // Makes an empty registry when absent; Minecraft throws IllegalStateException instead.
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry<>());
    }
}
