// Stand-in for Forge: net.minecraftforge.server.ServerLifecycleHooks; the launcher sets the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    // Stub-only: the server that is running (null when none).
    public static void jjkf3$setServer(MinecraftServer server) {
        currentServer = server;
    }
}
