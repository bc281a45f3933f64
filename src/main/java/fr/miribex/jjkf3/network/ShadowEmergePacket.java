/*
 * An empty client-to-server request whose whole meaning is its type: the server turns it into an
 * emerge call for the player who sent it.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.megumi.ShadowHiding;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — the player hidden in his shadow asks to come out. No data.
 */
public record ShadowEmergePacket() {

    static ShadowEmergePacket decode(FriendlyByteBuf buffer) {
        return new ShadowEmergePacket();
    }

    void encode(FriendlyByteBuf buffer) {
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // A null sender is skipped instead of being passed on to ShadowHiding.
        ServerPlayer player = context.get().getSender();
        if (player != null) ShadowHiding.emerge(player);
    }
}
