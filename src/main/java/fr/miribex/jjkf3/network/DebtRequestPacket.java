/*
 * Lets the client ask the server to collect from one debtor, identified by UUID. handle passes the
 * sending player and that UUID to Hakoware.collect, and does nothing when the context has no
 * sending player.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.knuckle.Hakoware;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DebtRequestPacket(UUID debtor) {

    static DebtRequestPacket decode(FriendlyByteBuf buffer) {
        return new DebtRequestPacket(buffer.m_130259_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(debtor);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer knuckle = context.get().getSender();
        if (knuckle != null) Hakoware.collect(knuckle, debtor);
    }
}
