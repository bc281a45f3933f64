/*
 * Carries one boolean from the server to the client and hands it to the client-side concentration
 * hint. Decode reads it at the same position encode writes it.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.ConcentrationHint;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — whether Concentration is selected, so the client shows or hides its hint.
 */
public record ConcentrationHintPacket(boolean shown) {

    static ConcentrationHintPacket decode(FriendlyByteBuf buffer) {
        return new ConcentrationHintPacket(buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(shown);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The nested lambda delays touching ConcentrationHint until the client side is confirmed,
        // so a dedicated server never loads that class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ConcentrationHint.accept(shown));
    }
}
