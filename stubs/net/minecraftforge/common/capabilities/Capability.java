// Stand-in for Forge: net.minecraftforge.common.capabilities.Capability, a named kind of attached data.
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    private final Supplier<T> factory;

    // Stub-only: the factory makes the instance an owner attaches.
    public Capability(String name, Supplier<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> instance) {
        return this == toCheck ? instance.cast() : LazyOptional.empty();
    }

    // Stub-only: a new instance to attach to an owner.
    public T jjkf3$create() {
        return factory.get();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
