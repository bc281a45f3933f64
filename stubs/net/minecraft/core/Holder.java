// Stand-in for Minecraft: net.minecraft.core.Holder, with only the members the mod calls.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    record Reference<T>(@Nullable ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            // Returns null for an unbound value; Minecraft throws.
            return value;
        }
    }
}
