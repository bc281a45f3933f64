/*
 * Starts a game in a temporary directory that holds a version 17 config file, and checks that
 * startup rewrote it at the current version, ran a migration step that adds knuckle to the epic
 * pool and filled missing settings with defaults. It then acts as a client on a dedicated server,
 * edits the file and checks that a login event reloads the edited value.
 */
package fr.miribex.jjkf3.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class ConfigJobsTest {

    @Test
    void anOldFileIsMigratedFilledWithDefaultsAndSentAtLogin() throws Exception {
        Path game = Files.createTempDirectory("jjkf3");
        // The file goes under config in the game directory given to Launcher.start, where startup
        // reads it.
        Path file = game.resolve("config").resolve(Jjkf3Config.FILE_NAME);
        Files.createDirectories(file.getParent());
        // A file of version 17, from before Knuckle joined the epic pool.
        Files.writeString(file, "configVersion = 17\n[rerolls]\n\t[rerolls.techniques]\n\t\tepic = [\"choso\"]\n");
        Launcher host = Launcher.start(true, game);

        String written = Files.readString(file);
        // ConfigMigrations.CURRENT is the version the rewritten file must carry, whatever steps
        // lie between 17 and it.
        assertTrue(written.contains("configVersion = " + ConfigMigrations.CURRENT), written);
        assertTrue(written.contains("epic = [\"choso\", \"knuckle\"]"), "the migration step ran");
        assertTrue(written.contains("startingRerolls = 0"), "missing settings are written with their defaults");

        // A client joining a dedicated server takes the server's file.
        Minecraft.m_91087_().jjkf3$localServer = false;
        Files.writeString(file, written.replace("startingRerolls = 0", "startingRerolls = 7"));
        // The login event is posted by hand, and the startingRerolls of 7 from the edited file
        // must be what Jjkf3Config returns afterwards.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertEquals(7, Jjkf3Config.rerolls().startingRerolls());
    }
}
