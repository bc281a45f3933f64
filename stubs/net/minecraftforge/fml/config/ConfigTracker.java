// Stand-in for Forge: net.minecraftforge.fml.config.ConfigTracker, with only the members the mod calls.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<String, ModConfig> fileMap = new ConcurrentHashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();

    public synchronized void trackConfig(ModConfig config) {
        if (fileMap.putIfAbsent(config.getFileName(), config) != null) {
            throw new IllegalStateException("Duplicate config file " + config.getFileName());
        }
        configs.add(config);
    }

    public Map<String, ModConfig> fileMap() {
        return fileMap;
    }

    // Stub-only: every registered config in registration order, with its type, spec and file name.
    public synchronized List<ModConfig> jjkf3$configs() {
        return List.copyOf(configs);
    }

    // Stub-only: loads every registered config of the given types (all when none given) from the folder.
    public void jjkf3$loadConfigs(Path folder, ModConfig.Type... types) {
        for (ModConfig config : jjkf3$configs()) {
            if (types.length == 0 || List.of(types).contains(config.getType())) {
                config.jjkf3$load(folder);
            }
        }
    }
}
