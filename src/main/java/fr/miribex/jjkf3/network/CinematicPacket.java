/*
 * Carries camera cinematic settings from server to client: two entity ids, a tick count and three
 * floats. They are written and read in the same field order, then passed whole to
 * Cinematics.accept on the client.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.cinematic.Cinematics;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Lance ou arrête une cinématique de caméra côté client.
 */
public record CinematicPacket(int focusId, int otherId, int ticks,
                              float radius, float height, float sweep) {

    /**
     * A stop request is encoded with both ids set to -1 and ticks, radius, height and sweep all
     * set to 0. It travels through the same accept call as a start.
     */
    public static CinematicPacket stop() {
        return new CinematicPacket(-1, -1, 0, 0, 0, 0);
    }

    static CinematicPacket decode(FriendlyByteBuf buffer) {
        return new CinematicPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(focusId);
        buffer.m_130130_(otherId);
        buffer.m_130130_(ticks);
        buffer.writeFloat(radius);
        buffer.writeFloat(height);
        buffer.writeFloat(sweep);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Cinematics.accept(this));
    }
}
