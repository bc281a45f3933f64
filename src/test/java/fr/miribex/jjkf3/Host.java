package fr.miribex.jjkf3;

import java.io.IOException;
import java.nio.file.Files;

import jjkf3host.Launcher;

/**
 * Starts the mod through the stand-in launcher, as the program does. Surefire gives every test
 * class a JVM of its own, so a class starts the mod once, as a server or as a client.
 */
public final class Host {
    /**
     * There is one launcher per JVM. The first call's kind wins, so a later call asking for
     * another kind still gets it.
     */
    private static Launcher launcher;

    private Host() {
    }

    public static synchronized Launcher server() {
        return start(false, false);
    }

    public static synchronized Launcher client() {
        return start(true, false);
    }

    /** A client started with {@code --addon}: the example add-on's technique is registered too. */
    public static synchronized Launcher addonClient() {
        return start(true, true);
    }

    private static Launcher start(boolean client, boolean addon) {
        // The methods are synchronized, which keeps two threads from both passing this check and
        // starting two launchers.
        if (launcher == null) {
            try {
                // Each run gets a new temporary directory, so no world from an earlier run is
                // reused.
                launcher = Launcher.start(client, addon, Files.createTempDirectory("jjkf3"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return launcher;
    }
}
