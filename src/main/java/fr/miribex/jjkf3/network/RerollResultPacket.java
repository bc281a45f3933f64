/*
 * Wraps one Draw for the client's reveal animation and leaves its wire form entirely to Draw's own
 * read and write, so any change to Draw's encoding changes this packet too.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.reroll.ClientRerolls;
import fr.miribex.jjkf3.reroll.Draw;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the draw just made, for the client's reveal animation. Sent after the state packet.
 */
public record RerollResultPacket(Draw draw) {

    static RerollResultPacket decode(FriendlyByteBuf buffer) {
        return new RerollResultPacket(Draw.read(buffer));
    }

    void encode(FriendlyByteBuf buffer) {
        draw.write(buffer);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // Runs only on the physical client, where the reveal receives the decoded draw as it is.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientRerolls.reveal(draw));
    }
}
