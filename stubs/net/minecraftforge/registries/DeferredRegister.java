// Stand-in for Forge: net.minecraftforge.registries.DeferredRegister, with only the members the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<RegistryObject<T>> entries = new ArrayList<>();
    private boolean subscribed;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    // A vanilla registry key: entries are held here, with no Forge registry behind them.
    public static <B> DeferredRegister<B> create(ResourceKey<?> key, String modid) {
        return new DeferredRegister<>(null, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        for (RegistryObject<T> entry : entries) {
            if (entry.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + id);
            }
        }
        RegistryObject<I> entry = new RegistryObject<>(id, supplier, registry);
        @SuppressWarnings("unchecked")
        RegistryObject<T> stored = (RegistryObject<T>) entry;
        entries.add(stored);
        return entry;
    }

    public void register(IEventBus bus) {
        if (subscribed) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        subscribed = true;
        // Forge's handler registers only on the RegisterEvent for its own registry; here every
        // RegisterEvent creates all entries, and repeats do nothing once a value exists.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> entries.forEach(RegistryObject::create));
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
