/*
 * Pushes one entity's Domain state from server to client: the owning technique id, a centre, a
 * radius and an open flag. encode writes these fields one by one and decode reads them back in the
 * same order. handle passes the record to ClientDomains on the client only. The ended factory
 * builds the end marker, with technique ENDED, a zero centre and a zero radius.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.ClientDomains;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * État d'un Domaine, poussé au client.
 *
 * <p>{@code technique} est l'id de la technique propriétaire.
 */
public record DomainStatePacket(int entity, int technique, Vec3 center, float radius, boolean open) {

    /** Technique 0 : le Domaine a pris fin. */
    public static final int ENDED = 0;

    public static DomainStatePacket ended(int entity) {
        // An ended state keeps only the entity id; the centre, radius and open values are
        // placeholders that the ENDED technique makes meaningless.
        return new DomainStatePacket(entity, ENDED, Vec3.f_82478_, 0f, false);
    }

    static DomainStatePacket decode(FriendlyByteBuf buffer) {
        return new DomainStatePacket(buffer.m_130242_(), buffer.m_130242_(),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readFloat(), buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entity);
        buffer.m_130130_(technique);
        buffer.writeDouble(center.f_82479_);
        buffer.writeDouble(center.f_82480_);
        buffer.writeDouble(center.f_82481_);
        buffer.writeFloat(radius);
        buffer.writeBoolean(open);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // DistExecutor keeps the client-only ClientDomains class from being touched on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientDomains.accept(this));
    }
}
