// Stand-in for Minecraft: net.minecraft.server.TickTask, with only the members the mod calls.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Runs whatever its tick number; the game checks that number first.
        runnable.run();
    }
}
