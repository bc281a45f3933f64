package fr.miribex.jjkf3;

import java.io.IOException;
import java.nio.file.Files;

import jjkf3host.Launcher;

/**
 * Starts the mod through the stand-in launcher, as the program does. Surefire gives every test
 * class a JVM of its own, so a class starts the mod once, as a server or as a client.
 */
public final class Host {
    private static Launcher launcher;

    private Host() {
    }

    public static synchronized Launcher server() {
        return start(false);
    }

    public static synchronized Launcher client() {
        return start(true);
    }

    private static Launcher start(boolean client) {
        if (launcher == null) {
            try {
                launcher = Launcher.start(client, Files.createTempDirectory("jjkf3"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return launcher;
    }
}
