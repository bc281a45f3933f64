package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.sukuna.Pact;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — the player's answer to Sukuna's pact. The server checks it may still be given.
 */
public record PactAnswerPacket(boolean accepted) {

    /**
     * One boolean, matching encode.
     */
    static PactAnswerPacket decode(FriendlyByteBuf buffer) {
        return new PactAnswerPacket(buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(accepted);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The sender is absent when no player sent this. Nothing is answered then.
        ServerPlayer player = context.get().getSender();
        if (player != null) Pact.answer(player, accepted);
    }
}
