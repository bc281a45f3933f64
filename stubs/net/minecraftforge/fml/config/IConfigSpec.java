// Stand-in for Forge: net.minecraftforge.fml.config.IConfigSpec, what a ModConfig needs from its spec.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    // Takes the values from loaded data; true when anything was missing or corrected.
    boolean acceptConfig(UnmodifiableConfig data);

    CommentedConfig toConfig();

    void setFile(Path file);

    void save();
}
