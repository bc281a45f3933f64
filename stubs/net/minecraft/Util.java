// Stand-in for Minecraft: net.minecraft.Util, with only the members the mod calls.
package net.minecraft;

public final class Util {
    private Util() {
    }

    // Stub-only: milliseconds the launcher's client ticks add to the clock, so that each tick is at least 50 ms.
    public static volatile long jjkf3$advanced;

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L + jjkf3$advanced;
    }
}
