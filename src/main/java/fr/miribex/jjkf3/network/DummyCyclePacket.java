/*
 * Asks the server to cycle the Domain of a nearby DomainDummy; handle checks the sender again
 * before acting.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.training.DomainDummy;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sneak sur un mannequin proche : fait défiler son Domaine dans la direction
 * donnée, après vérification par le serveur.
 */
public record DummyCyclePacket(int entityId, int direction) {

    /**
     * The greatest distance in blocks allowed between the player and the dummy; a dummy 8.5 blocks
     * away is ignored.
     */
    private static final double REACH = 8.0;

    static DummyCyclePacket decode(FriendlyByteBuf buffer) {
        // direction is sent as a single byte, and handle keeps only its sign.
        return new DummyCyclePacket(buffer.m_130242_(), buffer.readByte());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.writeByte(direction);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        // Drops the request unless a real player sent it while sneaking.
        if (player == null || !player.m_6144_()) return;
        if (!(player.m_9236_().m_6815_(entityId) instanceof DomainDummy dummy)) return;
        if (dummy.m_20270_(player) > REACH) return;
        // Integer.signum reduces any direction to -1, 0 or 1, so 5 becomes 1 and -3 becomes -1.
        dummy.cycleDomain(Integer.signum(direction));
    }
}
