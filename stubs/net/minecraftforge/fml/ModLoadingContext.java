// Stand-in for Forge: net.minecraftforge.fml.ModLoadingContext, with only the members the mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoadingContext {
    private String modId = "minecraft";

    /**
     * All threads share this one context here, while Forge keeps one per thread.
     */
    public static ModLoadingContext get() {
        return FMLJavaModLoadingContext.get();
    }

    public String getActiveNamespace() {
        return modId;
    }

    // Stub-only: the launcher names the mod being constructed (the @Mod value).
    public void jjkf3$setActiveMod(String id) {
        modId = id;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, modId, fileName));
    }
}
