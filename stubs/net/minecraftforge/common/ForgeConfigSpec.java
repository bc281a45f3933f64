// Stand-in for Forge: net.minecraftforge.common.ForgeConfigSpec, with only the members the mod calls.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Config values;
    private final Config spec;
    private final List<ConfigValue<?>> all;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(Config values, Config spec, List<ConfigValue<?>> all, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.spec = spec;
        this.all = all;
        this.sectionComments = sectionComments;
    }

    private static Config tree() {
        return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    }

    public UnmodifiableConfig getValues() {
        return values;
    }

    public UnmodifiableConfig getSpec() {
        return spec;
    }

    public boolean isLoaded() {
        return file != null;
    }

    @Override
    public void setFile(Path file) {
        this.file = file;
    }

    /**
     * Unlike Forge, which rewrites a corrected file itself, this stub only returns whether any
     * value was reset to its default, so saving the result is left to the caller.
     */
    @Override
    public boolean acceptConfig(UnmodifiableConfig data) {
        boolean corrected = false;
        for (ConfigValue<?> value : all) {
            corrected |= value.load(data.get(value.path));
        }
        return corrected;
    }

    @Override
    public CommentedConfig toConfig() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : all) {
            Object v = value.get();
            out.set(value.path, v instanceof Enum<?> e ? e.name() : v instanceof List<?> l ? new ArrayList<>(l) : v);
            String comment = value.spec.getComment();
            if (value.spec.getRange() != null) {
                comment = (comment == null ? "" : comment + "\n") + "Range: " + value.spec.getRange();
            }
            if (comment != null) {
                out.setComment(value.path, comment);
            }
        }
        sectionComments.forEach((path, comment) -> {
            if (out.contains(path)) {
                out.setComment(path, comment);
            }
        });
        return out;
    }

    @Override
    public synchronized void save() {
        // Before a file is set, this stub skips saving without error, unlike Forge, which throws
        // when no config is loaded.
        if (file == null) {
            return;
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                TomlFormat.instance().createWriter().write(toConfig(), writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        @Override
        public boolean test(Object t) {
            if (!clazz.isInstance(t)) {
                return false;
            }
            V v = clazz.cast(t);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        @Override
        public String toString() {
            return min + " ~ " + max;
        }
    }

    public static class ValueSpec {
        private final String comment;
        private final Range<?> range;
        private final Class<?> clazz;
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;

        ValueSpec(Supplier<?> supplier, Predicate<Object> validator, String comment, Range<?> range, Class<?> clazz) {
            this.supplier = supplier;
            this.validator = validator;
            this.comment = comment;
            this.range = range;
            this.clazz = clazz;
        }

        public String getComment() {
            return comment;
        }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() {
            return (Range<V>) range;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        public Object getDefault() {
            return supplier.get();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private List<String> path = List.of();
        private final Supplier<T> defaultSupplier;
        private ValueSpec spec;
        private ForgeConfigSpec owner;
        private volatile T value;

        ConfigValue(Supplier<T> defaultSupplier) {
            this.defaultSupplier = defaultSupplier;
            this.value = defaultSupplier.get();
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            this.value = value;
        }

        /**
         * This stub does nothing before build() has set the owner, unlike Forge, which throws when
         * the spec is not built or not loaded.
         */
        public void save() {
            if (owner != null) {
                owner.save();
            }
        }

        // Converts a loaded TOML value to this value's type; falls back to the default when it does not fit.
        @SuppressWarnings("unchecked")
        boolean load(Object raw) {
            Object converted = convert(raw);
            if (converted != null && spec.test(converted)) {
                value = (T) converted;
                return false;
            }
            value = getDefault();
            return true;
        }

        Object convert(Object raw) {
            Object like = getDefault();
            if (raw == null) {
                return null;
            }
            if (like instanceof Integer && raw instanceof Number n) {
                return n.longValue() == n.intValue() && n.doubleValue() == n.longValue() ? (Object) n.intValue() : null;
            }
            if (like instanceof Long && raw instanceof Number n) {
                return n.doubleValue() == n.longValue() ? (Object) n.longValue() : null;
            }
            if (like instanceof Double && raw instanceof Number n) {
                return n.doubleValue();
            }
            if (like instanceof Enum<?> e && raw instanceof String s) {
                for (Object option : e.getDeclaringClass().getEnumConstants()) {
                    if (((Enum<?>) option).name().equalsIgnoreCase(s)) {
                        return option;
                    }
                }
                return null;
            }
            if (like instanceof List<?> && raw instanceof List<?> l) {
                return new ArrayList<>(l);
            }
            return like == null || like.getClass().isInstance(raw) ? raw : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Supplier<Long> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(Supplier<T> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class Builder {
        private final Config values = tree();
        private final Config spec = tree();
        private final List<ConfigValue<?>> all = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
            }
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private static List<String> split(String path) {
            return List.of(path.split("\\."));
        }

        private <T, V extends ConfigValue<T>> V define(List<String> path, V value, Predicate<Object> validator, Range<?> range, Class<?> clazz) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            if (values.contains(full)) {
                throw new IllegalArgumentException("Config value " + String.join(".", full) + " defined twice");
            }
            ValueSpec valueSpec = new ValueSpec(value::getDefault, validator, comment, range, clazz);
            ConfigValue<?> plain = value;
            plain.spec = valueSpec;
            plain.path = List.copyOf(full);
            values.set(full, value);
            spec.set(full, valueSpec);
            all.add(value);
            comment = null;
            return value;
        }

        private <T, V extends ConfigValue<T>> V defineIn(String path, V value, Predicate<Object> validator, Range<?> range, Class<?> clazz) {
            return define(split(path), value, validator, range, clazz);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return defineIn(path, new BooleanValue(() -> defaultValue), o -> o instanceof Boolean, null, Boolean.class);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return defineIn(path, new ConfigValue<>(() -> defaultValue), clazz::isInstance, null, clazz);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return defineIn(path, new ConfigValue<>(() -> defaultValue), validator, null, defaultValue.getClass());
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            return defineIn(path, new IntValue(() -> defaultValue), range, range, Integer.class);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Range<Long> range = new Range<>(Long.class, min, max);
            return defineIn(path, new LongValue(() -> defaultValue), range, range, Long.class);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            return defineIn(path, new DoubleValue(() -> defaultValue), range, range, Double.class);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            return defineIn(path, new EnumValue<>(() -> defaultValue), clazz::isInstance, null, clazz);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(split(path), () -> defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(split(path), () -> defaultValue, elementValidator, true);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultSupplier, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> validator = o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator);
            return define(path, new ConfigValue<>(defaultSupplier), validator, null, List.class);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T section = consumer.apply(this);
            return Pair.of(section, build());
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(values, spec, List.copyOf(all), Map.copyOf(sectionComments));
            for (ConfigValue<?> value : all) {
                value.owner = built;
            }
            return built;
        }
    }
}
