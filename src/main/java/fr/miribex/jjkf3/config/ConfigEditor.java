package fr.miribex.jjkf3.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Lists the JJKF 3 settings and changes them in game. The spec carries what
 * this needs: current value, default and range.
 */
public final class ConfigEditor {
    private ConfigEditor() {}

    /** Dotted path of every editable value, in file order. */
    public static List<String> paths() {
        List<String> paths = new ArrayList<>();
        // Path collection starts from an empty prefix, so top-level keys carry no leading dot.
        collect(Jjkf3Config.spec().getValues(), "", paths);
        return paths;
    }

    private static void collect(UnmodifiableConfig config, String prefix, List<String> paths) {
        config.valueMap().forEach((key, value) -> {
            // Sections join their keys with dots, so a path like "inverse.pivot" can later be
            // split back on "." in setting().
            String path = prefix.isEmpty() ? key : prefix + "." + key;
            if (value instanceof UnmodifiableConfig section) {
                collect(section, path, paths);
            } else if (value instanceof ForgeConfigSpec.ConfigValue<?> setting
                    && !(setting.get() instanceof List<?>)
                    && !VERSION.equals(path)) {
                paths.add(path);
            }
        });
    }

    /** The setting behind a path, if it is editable. */
    public static Optional<Setting> setting(String path) {
        // The version stamp is refused here as well, so a typed path cannot reach it even though
        // paths() never lists it.
        if (VERSION.equals(path)) {
            return Optional.empty();
        }
        // The path is split on dots, so a key that holds a dot itself could not be looked up.
        List<String> keys = Arrays.asList(path.split("\\."));
        Object value = Jjkf3Config.spec().getValues().get(keys);
        Object spec = Jjkf3Config.spec().getSpec().get(keys);
        // A path must name both a value and its spec to count; a section or an unknown path gives
        // empty.
        if (value instanceof ForgeConfigSpec.ConfigValue<?> setting
                && spec instanceof ForgeConfigSpec.ValueSpec valueSpec
                && !(setting.get() instanceof List<?>)) {
            return Optional.of(new Setting(path, setting, valueSpec));
        }
        return Optional.empty();
    }

    /** The version stamp is set by the migrations, never edited. */
    private static final String VERSION = "configVersion";

    /** One editable setting, with what the GUI shows next to it. */
    public record Setting(String path, ForgeConfigSpec.ConfigValue<?> value, ForgeConfigSpec.ValueSpec spec) {
        public Object current() {
            return value.get();
        }

        public Object defaultValue() {
            return spec.getDefault();
        }

        /** The allowed range of the setting, if it has one. */
        public Optional<String> range() {
            // Settings without a range, such as booleans or strings, return empty.
            return Optional.ofNullable(spec.getRange()).map(Object::toString);
        }

        /**
         * Applies a value typed by a player, saves it and sends the config to
         * every player. Returns the parsed value, or empty when it does not fit
         * the setting (wrong type, out of range) — nothing is written in that case.
         */
        public Optional<Object> set(MinecraftServer server, String text) {
            // The text is parsed to the type of the current value, so a setting always keeps its
            // type.
            Optional<Object> parsed = parse(text, current());
            // The spec's own test checks both the type and the range before anything is written.
            if (parsed.isEmpty() || !spec.test(parsed.get())) {
                return Optional.empty();
            }
            ((ForgeConfigSpec.ConfigValue) value).set(parsed.get());
            value.save();
            // The value is saved before the broadcast, because sendTo reads the file from disk.
            ConfigSync.broadcast(server);
            return parsed;
        }

        private static Optional<Object> parse(String text, Object like) {
            try {
                // Only "true" or "false" in any case are accepted; Boolean.parseBoolean alone
                // would turn any other text into false.
                if (like instanceof Boolean) {
                    return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)
                            ? Optional.of(Boolean.parseBoolean(text)) : Optional.empty();
                }
                if (like instanceof Integer) {
                    return Optional.of(Integer.parseInt(text));
                }
                if (like instanceof Long) {
                    return Optional.of(Long.parseLong(text));
                }
                if (like instanceof Double) {
                    return Optional.of(Double.parseDouble(text));
                }
                // Enum constants are matched by name with case ignored.
                if (like instanceof Enum<?> constant) {
                    for (Object option : constant.getDeclaringClass().getEnumConstants()) {
                        if (((Enum<?>) option).name().equalsIgnoreCase(text)) {
                            return Optional.of(option);
                        }
                    }
                    return Optional.empty();
                }
                // Any other type, in practice a string, takes the text as it stands.
                return Optional.of(text);
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }
    }
}
