package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.okkotsu.PartialRika;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — whether Rika is only partially manifested.
 */
public record PartialRikaPacket(int entityId, boolean partial) {

    /**
     * Entity id, then the flag, matching encode.
     */
    static PartialRikaPacket decode(FriendlyByteBuf buffer) {
        return new PartialRikaPacket(buffer.m_130242_(), buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.writeBoolean(partial);
    }

    /** Handled on the client by {@link PartialRika}. */
    void handle(Supplier<NetworkEvent.Context> context) {
        // PartialRika is common code, so it needs no dist guard.
        PartialRika.acceptOnClient(entityId, partial);
    }
}
