// Stand-in for Forge: net.minecraftforge.fml.config.ModConfig, with only the members the mod calls.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        return fullPath != null ? fullPath : FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    public void save() {
        spec.save();
    }

    // Stub-only: reads the file from the folder (written with defaults when absent or corrected), then fires Loading.
    public void jjkf3$load(Path folder) {
        // No file watcher is set up, so later edits to the file fire no Reloading event, unlike
        // Forge.
        fullPath = folder.resolve(fileName);
        spec.setFile(fullPath);
        boolean write = true;
        try {
            if (Files.exists(fullPath)) {
                write = spec.acceptConfig(parse(Files.readString(fullPath, StandardCharsets.UTF_8)));
            } else {
                spec.acceptConfig(com.electronwill.nightconfig.core.Config.inMemory());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (write) {
            spec.save();
        }
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(this));
    }

    public void acceptSyncedConfig(byte[] bytes) {
        spec.acceptConfig(parse(new String(bytes, StandardCharsets.UTF_8)));
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(this));
    }

    private static UnmodifiableConfig parse(String text) {
        return TomlFormat.instance().createParser().parse(new StringReader(text));
    }
}
