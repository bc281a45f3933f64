// Stand-in for Forge: net.minecraftforge.registries.ForgeRegistry, a plain in-memory IForgeRegistry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        }
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public void register(String key, V value) {
        // A key with no namespace gets minecraft here, as ResourceLocation defaults; Forge
        // prefixes the active mod's id instead.
        register(new ResourceLocation(key), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return byKey.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return java.util.List.copyOf(byKey.values());
    }

    @Override
    public Codec<V> getCodec() {
        return Codec.STRING.comapFlatMap(id -> {
            V value = getValue(new ResourceLocation(id));
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + name + ": " + id);
        }, value -> String.valueOf(getKey(value)));
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + name + "]";
    }
}
