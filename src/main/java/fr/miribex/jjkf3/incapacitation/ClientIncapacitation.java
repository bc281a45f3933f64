/*
 * Holds at most one client-side incapacitation snapshot, tied to a single player id. accept
 * replaces it, and clear drops it. state hands it out only for the player whose m_19879_ matches
 * that id, and returns empty for anyone else.
 */
package fr.miribex.jjkf3.incapacitation;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public final class ClientIncapacitation {
    /**
     * The field is volatile so a snapshot written by accept is seen whole by state; state copies
     * it to a local before its two reads.
     */
    private static volatile Snapshot current;

    private ClientIncapacitation() {
    }

    private record Snapshot(int playerId, Incapacitation.State state) {
    }

    public static void accept(int playerId, Optional<IncapacitationReason> reason, int duration, int remainingTicks, long gameTime) {
        // An empty reason clears the snapshot. Otherwise the end time is rebuilt from local time:
        // gameTime 1000 plus remainingTicks 40 gives until 1040.
        current = reason
                .map(cause -> new Snapshot(playerId, new Incapacitation.State(cause, gameTime + remainingTicks, duration)))
                .orElse(null);
    }

    public static void clear() {
        current = null;
    }

    static Optional<Incapacitation.State> state(Player player) {
        Snapshot snapshot = current;
        return snapshot != null && snapshot.playerId() == player.m_19879_()
                ? Optional.of(snapshot.state())
                : Optional.empty();
    }
}
