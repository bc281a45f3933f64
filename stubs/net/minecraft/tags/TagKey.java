// Stand-in for Minecraft: net.minecraft.tags.TagKey, with only the members the mod calls.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(Object value) {
        return CONTENTS.getOrDefault(this, Set.of()).contains(value);
    }

    public void add(T value) {
        CONTENTS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(value);
    }
}
