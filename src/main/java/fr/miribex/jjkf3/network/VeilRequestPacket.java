package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.veil.Veils;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — from the veil screen: list the player's own veils, or destroy one of them by id.
 */
public record VeilRequestPacket(Optional<UUID> destroyed) {

    /**
     * No id means a plain list request; handle then only sends the owned veils back.
     */
    public static VeilRequestPacket list() {
        return new VeilRequestPacket(Optional.empty());
    }

    public static VeilRequestPacket destroy(UUID id) {
        return new VeilRequestPacket(Optional.of(id));
    }

    static VeilRequestPacket decode(FriendlyByteBuf buffer) {
        // Must mirror encode's optional layout, so that a list request carries no id at all.
        return new VeilRequestPacket(buffer.m_236860_(FriendlyByteBuf::m_130259_));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236835_(destroyed, FriendlyByteBuf::m_130077_);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        // A null sender means the packet came from no player, so there is no one to answer.
        if (player == null) return;
        // Veils.destroy checks the owner itself; the list is sent back either way so the screen
        // drops the destroyed veil.
        destroyed.ifPresent(id -> Veils.destroy(player, id));
        Veils.sendOwned(player);
    }
}
