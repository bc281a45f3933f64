package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.LimbStatePacket;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

/**
 * Keeps every client's picture of injuries from going stale.
 * <p>
 * Server-side changes mark an entity dirty; a flush then sends its latest state once,
 * however many changes were marked before it. {@link #sendNow} sends at once.
 * <p>
 * A body with no saved limb state is not shown to new viewers.
 */
public final class LimbSync {

    /** Ticks between flushes of dirty entities. */
    static final int FLUSH_INTERVAL = 5;

    // WeakHashMap-backed set: an entity that goes away does not stay referenced here.
    private static final Set<LivingEntity> DIRTY =
            Collections.newSetFromMap(new WeakHashMap<>());

    private LimbSync() {
    }

    /** Queued for the next flush: what to send is read then, not now. */
    static void markDirty(LivingEntity entity) {
        // Only the server marks entities; a client never sends.
        if (!entity.m_9236_().m_5776_()) {
            DIRTY.add(entity);
        }
    }

    /** Sends at once, dropping any pending flush. */
    static void sendNow(LivingEntity entity) {
        // The pending flush is removed first, so the same state is not sent a second time.
        DIRTY.remove(entity);
        Jjkf3Network.sendToTrackingAndSelf(entity, packet(entity));
    }

    /** Sends the state only if the entity was marked dirty. */
    static void flush(LivingEntity entity) {
        // Removing from the set is also the test, so each mark leads to at most one send.
        if (DIRTY.remove(entity)) {
            Jjkf3Network.sendToTrackingAndSelf(entity, packet(entity));
        }
    }

    /** Sends a viewer an entity's injury state — only when it has any. */
    public static void showTo(LivingEntity entity,
                              net.minecraft.server.level.ServerPlayer viewer) {
        // An entity with no saved state is not sent; a viewer with nothing on record already
        // assumes it is intact.
        if (LimbState.exists(entity)) {
            Jjkf3Network.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> viewer), packet(entity));
        }
    }

    private static LimbStatePacket packet(LivingEntity entity) {
        return LimbStatePacket.of(entity.m_19879_(), LimbState.of(entity));
    }
}
