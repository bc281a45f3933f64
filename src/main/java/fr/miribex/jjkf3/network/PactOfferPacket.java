package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.PactScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — Sukuna offers his pact; the client opens the pact screen. No data.
 */
public record PactOfferPacket() {

    /**
     * Reads nothing, matching the empty encode.
     */
    static PactOfferPacket decode(FriendlyByteBuf buffer) {
        return new PactOfferPacket();
    }

    void encode(FriendlyByteBuf buffer) {
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The method reference is resolved only when the client runs it, so PactScreen stays off a
        // dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> PactScreen::open);
    }
}
