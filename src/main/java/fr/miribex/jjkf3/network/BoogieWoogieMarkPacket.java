/*
 * Sends an entity id and a long deadline to the client, which hands the whole record to
 * BoogieWoogieHighlight.accept. Encode and decode move the id and then the long, so both sides
 * must keep that order.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.todo.BoogieWoogieHighlight;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Marque une entité côté client jusqu'à un instant donné ; {@link #NONE} efface la marque.
 */
public record BoogieWoogieMarkPacket(int entity, long until) {

    /**
     * This is the id sentinel used by none(), where until is 0.
     */
    public static final int NONE = -1;

    public static BoogieWoogieMarkPacket none() {
        return new BoogieWoogieMarkPacket(NONE, 0L);
    }

    static BoogieWoogieMarkPacket decode(FriendlyByteBuf buffer) {
        return new BoogieWoogieMarkPacket(buffer.m_130242_(), buffer.readLong());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entity);
        buffer.writeLong(until);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BoogieWoogieHighlight.accept(this));
    }
}
