/*
 * Sends the client the list of copied domains, each an int technique with a sure-hit flag,
 * followed by the chosen value. decode reads the list before chosen because encode writes it
 * first, and the client takes the record through ClientDomainCopies.accept.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.okkotsu.ClientDomainCopies;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Envoie au client les domaines copiés, chacun avec sa technique et l'indication d'un
 * coup assuré, ainsi que celui qui est choisi.
 */
public record DomainCopiesPacket(List<Entry> copies, int chosen) {

    static DomainCopiesPacket decode(FriendlyByteBuf buffer) {
        List<Entry> copies = buffer.m_236845_(read -> new Entry(read.m_130242_(), read.readBoolean()));
        return new DomainCopiesPacket(copies, buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(copies, (write, copy) -> {
            write.m_130130_(copy.technique());
            write.writeBoolean(copy.hasSureHit());
        });
        buffer.m_130130_(chosen);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientDomainCopies.accept(this));
    }

    /**
     * This is one copied domain as sent over the wire: its technique as an int, and whether it has
     * a sure hit.
     */
    public record Entry(int technique, boolean hasSureHit) {
    }
}
