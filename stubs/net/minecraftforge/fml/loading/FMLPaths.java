// Stand-in for Forge: net.minecraftforge.fml.loading.FMLPaths; the launcher may set the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir = Path.of(".");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }

    // Stub-only: where the launcher runs the game.
    public static void jjkf3$setGameDir(Path dir) {
        gameDir = dir;
    }
}
