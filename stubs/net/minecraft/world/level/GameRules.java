// Stand-in for Minecraft: net.minecraft.world.level.GameRules, with only the members the mod calls.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new ConcurrentHashMap<>();
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> RULE_ANNOUNCE_ADVANCEMENTS = m_46189_("announceAdvancements", Category.CHAT, BooleanValue.m_46250_(true));
    private final Map<Key<?>, Value<?>> rules = new ConcurrentHashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (TYPES.putIfAbsent(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.create();
        });
    }

    /** Stand-in helper for /gamerule: the registered rule of that name. */
    public static java.util.Optional<Key<?>> jjkf3$byName(String name) {
        return TYPES.keySet().stream().filter(key -> key.id.equals(name)).findFirst();
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).m_46288_();
    }

    public enum Category { PLAYER, MOBS, DROPS, CHAT }

    public static final class Key<T extends Value<T>> {
        private final String id;

        /**
         * The category is dropped, unlike Minecraft's key, which keeps and reports it.
         */
        Key(String id, Category category) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key<?> k && k.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;
        final BiConsumer<MinecraftServer, T> callback;

        Type(Function<Type<T>, T> constructor, BiConsumer<MinecraftServer, T> callback) {
            this.constructor = constructor;
            this.callback = callback;
        }

        T create() {
            return constructor.apply(this);
        }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        protected Value(Type<T> type) {
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        protected void m_46368_(@Nullable MinecraftServer server) {
            if (server != null) type.callback.accept(server, (T) this);
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(Type<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        public static Type<BooleanValue> m_46252_(boolean value, BiConsumer<MinecraftServer, BooleanValue> callback) {
            return new Type<>(type -> new BooleanValue(type, value), callback);
        }

        public static Type<BooleanValue> m_46250_(boolean value) {
            return m_46252_(value, (server, rule) -> {});
        }

        public boolean m_46223_() {
            return value;
        }

        public void m_46246_(boolean value, @Nullable MinecraftServer server) {
            this.value = value;
            m_46368_(server);
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(Type<IntegerValue> type, int value) {
            super(type);
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int value) {
            return new Type<>(type -> new IntegerValue(type, value), (server, rule) -> {});
        }

        public int m_46288_() {
            return value;
        }

        public void m_151489_(int value, @Nullable MinecraftServer server) {
            this.value = value;
            m_46368_(server);
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }
}
