package fr.miribex.jjkf3;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;

/** A second player logged in by the launcher, then moved to x, z. */
public final class Foes {
    private Foes() {
    }

    public static ServerPlayer join(Launcher host, String name, double x, double z) {
        ServerPlayer player = host.login(name);
        // The height is fixed at 0; callers place foes by x and z only.
        player.m_6021_(x, 0, z);
        return player;
    }
}
