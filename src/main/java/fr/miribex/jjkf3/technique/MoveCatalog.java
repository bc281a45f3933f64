package fr.miribex.jjkf3.technique;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

/**
 * Catalogues native techniques from JJC's own data: a technique's castable moves and their costs are
 * read by probing JJC against a detached player, and cached per technique.
 */
public final class MoveCatalog {

    /** The probe's identity, recognised by {@link #isProbe}. */
    private static final UUID PROBE = UUID.fromString("6c1f3d2a-8b47-4e9a-a5d1-0f2b7c9e4a13");

    /**
     * Cached per technique for the server's lifetime; a technique that probed to NONE stays NONE.
     */
    private static final Map<Integer, Arsenal> CATALOG = new ConcurrentHashMap<>();

    /** Each move's cost, probed once per technique. */
    private static final Map<Integer, java.util.Map<Integer, Double>> COSTS = new ConcurrentHashMap<>();

    private MoveCatalog() {}

    public static Arsenal of(ServerLevel level, int technique) {
        return CATALOG.computeIfAbsent(technique, key -> probe(level, key));
    }

    /** A move's cost, as JJC prices it, or 0 when unknown. */
    public static double cost(ServerLevel level, int technique, int slot) {
        // Costs are cached per technique apart from the arsenal, and each cache miss builds a new
        // probe player.
        return COSTS.computeIfAbsent(technique, key -> probe(level)
                        .map(jjc -> jjc.moveCostsOf(key)).orElse(java.util.Map.of()))
                .getOrDefault(slot, 0.0);
    }

    public static boolean isProbe(Entity entity) {
        // Matched by UUID on server players only, so the probe can be told apart from real
        // players.
        return entity instanceof ServerPlayer && PROBE.equals(entity.m_20148_());
    }

    private static Arsenal probe(ServerLevel level, int technique) {
        return probe(level).map(jjc -> new Arsenal(technique,
                jjc.castableMovesOf(technique).stream().mapToInt(Integer::intValue).toArray()))
                .orElse(Arsenal.NONE);
    }

    private static Optional<JjcPlayer> probe(ServerLevel level) {
        // The probe is built fresh on each call and never added to the level.
        ServerPlayer probe = new ServerPlayer(level.m_7654_(), level, new GameProfile(PROBE, "[JJKF moves]"));
        // Gives the probe a connection that discards every packet sent to it.
        probe.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(),
                new Connection(PacketFlow.CLIENTBOUND) {
                    @Override
                    public void m_243124_(Packet<?> packet, @Nullable PacketSendListener listener) {}
                }, probe);
        return JjcPlayer.of(probe);
    }
}
