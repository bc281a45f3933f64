// Stand-in for Minecraft: net.minecraft.client.gui.components.CycleButton, with only the members the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> names;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values,
                        Function<T, Component> names, T value, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.names = names;
        this.onValueChange = onValueChange;
        this.value = value;
        m_93666_(label());
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> names) {
        return new Builder<>(names);
    }

    public T m_168883_() {
        return value;
    }

    /**
     * This always steps forward one value and wraps at the end, while Minecraft's button steps
     * backward when Shift is held.
     */
    public void m_5691_() {
        value = values.get((values.indexOf(value) + 1) % values.size());
        m_93666_(label());
        onValueChange.m_168965_(this, value);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    private Component label() {
        return caption.m_6881_().m_130946_(": ").m_7220_(names.apply(value));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> names;
        private final List<T> values = new ArrayList<>();
        private T initial;

        Builder(Function<T, Component> names) {
            this.names = names;
        }

        public Builder<T> m_232502_(Collection<T> values) {
            this.values.clear();
            this.values.addAll(values);
            return this;
        }

        public Builder<T> m_168948_(T value) {
            this.initial = value;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption,
                                        OnValueChange<T> onValueChange) {
            // An empty value list fails here with IndexOutOfBoundsException from get(0), while
            // Minecraft checks first and throws IllegalStateException.
            T value = initial != null ? initial : values.get(0);
            return new CycleButton<>(x, y, width, height, caption, List.copyOf(values), names, value, onValueChange);
        }
    }
}
