/*
 * Tells the client whether the shadow storage pool is open, as one boolean written and read at the
 * same position, and hands the flag to StorageScroll.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.StorageScroll;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the shadow storage pool opened or closed.
 */
public record ShadowPoolPacket(boolean open) {

    static ShadowPoolPacket decode(FriendlyByteBuf buffer) {
        return new ShadowPoolPacket(buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(open);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The nested lambda keeps the client-only StorageScroll from loading on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> StorageScroll.setShadowOpen(open));
    }
}
