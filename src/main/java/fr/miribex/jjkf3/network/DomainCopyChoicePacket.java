/*
 * Carries, from client to server, the id of the technique whose Domain the sending player wants to
 * copy; handle passes it to DomainCopy.choose for that player.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.okkotsu.DomainCopy;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Le joueur choisit un Domaine à copier. */
public record DomainCopyChoicePacket(int technique) {

    static DomainCopyChoicePacket decode(FriendlyByteBuf buffer) {
        return new DomainCopyChoicePacket(buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(technique);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer yuta = context.get().getSender();
        // The sender is null when no server-side player sent the packet, and then no choice is
        // made.
        if (yuta != null) DomainCopy.choose(yuta, technique);
    }
}
