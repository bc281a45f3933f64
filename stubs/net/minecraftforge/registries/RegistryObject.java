// Stand-in for Forge: net.minecraftforge.registries.RegistryObject, with only the members the mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private final IForgeRegistry<? super T> registry;
    private T value;
    private boolean creating;

    RegistryObject(ResourceLocation id, Supplier<? extends T> factory, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.factory = factory;
        this.registry = registry;
    }

    // Creates the object (and registers it) the first time it is needed.
    synchronized void create() {
        if (value != null) {
            return;
        }
        if (creating) {
            throw new IllegalStateException("Registry object " + id + " needs itself to be created");
        }
        creating = true;
        try {
            T made = factory.get();
            if (made == null) {
                throw new IllegalStateException("Registry object " + id + " was created as null");
            }
            if (registry != null) {
                registry.register(id, made);
            }
            value = made;
        } finally {
            creating = false;
        }
    }

    @Override
    public T get() {
        // Forge's get throws if the entry is not yet registered; this stub builds and registers it
        // on the first call instead.
        create();
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
