package fr.miribex.jjkf3.content.charles;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;

/**
 * One living foresight: the state shared by player and mob forecasts. It is
 * over once its time runs out or its body dies.
 */
abstract sealed class Forecast permits PlayerForecast, MobForecast {
    /** An action withheld and replayed once its tick comes. */
    private record Deferred(long dueTick, Runnable action) {
    }

    /** Minimum spacing between two state resyncs. */
    private static final int RESYNC_COOLDOWN = 40;

    private final UUID charles;
    private final Deque<Deferred> deferred = new ArrayDeque<>();
    private final int delay;
    /** The last resync, starting long gone so the first strike always syncs. */
    private long lastResync = Long.MIN_VALUE / 2;
    /** End of the duration, in world ticks; extended by {@link Forecasts#start}. */
    private long until;

    Forecast(UUID charles, long until, int delay) {
        this.charles = charles;
        this.until = until;
        this.delay = delay;
    }

    /** The body being forecast. */
    abstract LivingEntity body();

    UUID charles() {
        return charles;
    }

    int delay() {
        return delay;
    }

    /**
     * Extending never shortens: a later call with an earlier end leaves the current end in place.
     */
    void extend(long newUntil) {
        until = Math.max(until, newUntil);
    }

    /**
     * The end tick itself counts as over, as does a dead body.
     */
    boolean isOver(long now) {
        return now >= until || !body().m_6084_();
    }

    /** Withholds an action until the delay elapses. */
    void defer(long now, Runnable action) {
        // Actions are due delay ticks after they are withheld; with delay 20 at tick 100 the
        // action runs on tick 120.
        deferred.addLast(new Deferred(now + delay, action));
    }

    /** Replays every withheld action that has come due, in order. */
    void replayDue(long now) {
        // The queue is in due order because every entry shares the same delay, so the loop stops
        // at the first entry that is not yet due.
        while (!deferred.isEmpty() && deferred.peekFirst().dueTick() <= now) {
            deferred.pollFirst().action().run();
        }
    }

    /** Drops the withheld backlog. */
    void forgetDeferred() {
        deferred.clear();
    }

    /**
     * A strike landed on the body: it is resynced, at most once per cooldown.
     * Returns whether a resync happened.
     */
    boolean struck(long now) {
        // With a cooldown of 40, a resync at tick 100 blocks strikes up to tick 139; the next may
        // resync at 140.
        if (now - lastResync < RESYNC_COOLDOWN) {
            return false;
        }
        lastResync = now;
        resync();
        return true;
    }

    /** Rebuilds the replica from the body. */
    abstract void resync();

    /** Advances one tick while the forecast is not over. */
    abstract void tick(MinecraftServer server, long now);

    /** Tears the forecast down. */
    abstract void end();
}
