package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.network.LimbStatePacket;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/**
 * The body state of every entity, as learned from the network. Absent means
 * whole; only damaged bodies are stored.
 */
public final class ClientLimbs {

    /** Between two packets the regrowth is extrapolated from the client's clock,
     *  over at most this many ticks. */
    private static final float NANOS_PER_TICK = 1_000_000_000f / 20;
    /**
     * Caps the guess at six ticks, so a late packet cannot push the drawn regrowth far ahead.
     */
    private static final float MAX_EXTRAPOLATION = 6;

    /**
     * Upper bound of the drawn regrowth size, so a regrowing limb is never
     * shown complete before the server says so.
     */
    private static final float ALMOST_WHOLE = 0.98f;

    /**
     * Keyed by entity id; concurrent maps because packets and rendering may touch them from
     * different threads.
     */
    private static final Map<Integer, LimbStatePacket> BODIES = new ConcurrentHashMap<>();
    /** {@link System#nanoTime} of the last packet per entity — the anchor of the
     *  extrapolation. */
    private static final Map<Integer, Long> RECEIVED = new ConcurrentHashMap<>();

    private ClientLimbs() {
    }

    /**
     * Stores the received state and says whether the stance derived from the
     * lost zones changed.
     */
    public static boolean accept(LimbStatePacket packet) {
        // An entity never stored counts as having lost nothing.
        LimbStatePacket was = BODIES.get(packet.entityId());
        Stance before = Stance.of(was == null ? 0 : was.lost());
        // A body is whole only with no lost zone, no bleeding and every zone at full integrity;
        // whole bodies are removed, not stored.
        boolean whole = packet.lost() == 0 && packet.bleeding() == 0;
        for (BodyZone zone : BodyZone.values())
            whole &= packet.integrity(zone) >= 1.0f;
        if (whole) {
            BODIES.remove(packet.entityId());
            RECEIVED.remove(packet.entityId());
        } else {
            BODIES.put(packet.entityId(), packet);
            // Each stored packet resets the extrapolation anchor to now.
            RECEIVED.put(packet.entityId(), System.nanoTime());
        }
        // True only when the stance derived from the lost-zone mask differs, not on any other
        // change.
        return Stance.of(packet.lost()) != before;
    }

    public static Optional<LimbStatePacket> of(Entity entity) {
        return Optional.ofNullable(BODIES.get(entity.m_19879_()));
    }

    public static boolean isLost(Entity entity, BodyZone zone) {
        return of(entity).filter(state -> state.isLost(zone)).isPresent();
    }

    /**
     * The regrowth to draw: the last received progress, extrapolated by the
     * time elapsed since that packet.
     */
    public static Optional<Regrowth> regrowth(Entity entity) {
        LimbStatePacket body = BODIES.get(entity.m_19879_());
        if (body == null || body.regrowingZone().isEmpty()) return Optional.empty();

        BodyZone zone = body.regrowingZone().get();
        // Without an anchor the elapsed time counts as zero.
        long anchor = RECEIVED.getOrDefault(entity.m_19879_(), System.nanoTime());
        float waited = Math.min((System.nanoTime() - anchor) / NANOS_PER_TICK,
                MAX_EXTRAPOLATION);
        // Progress gains one regrowth-tick share per elapsed tick: at 0.5 with 40 regrowth ticks
        // and 4 ticks waited, 0.5 + 4/40 = 0.6. A tick count below 1 is treated as 1 to avoid
        // dividing by zero.
        float grown = body.regrowth(zone) + waited / Math.max(body.regrowthTicks(), 1);
        // Clamped to 0..0.98.
        return Optional.of(new Regrowth(zone, Math.max(0, Math.min(grown, ALMOST_WHOLE))));
    }

    public record Regrowth(BodyZone zone, float size) {
    }

    public static void forget(int entityId) {
        BODIES.remove(entityId);
        RECEIVED.remove(entityId);
    }

    public static void clear() {
        BODIES.clear();
        RECEIVED.clear();
    }
}
