/*
 * Pushes one levitation flag from the server to the affected player's own client, where
 * ClientLevitation receives it.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.ClientLevitation;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — whether the player is levitating, pushed to his own client.
 */
public record LevitationPacket(boolean levitating) {

    static LevitationPacket decode(FriendlyByteBuf buffer) {
        return new LevitationPacket(buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(levitating);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The supplier-of-runnable form keeps ClientLevitation from being loaded on a dedicated
        // server. The handler reads only this record's own field.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLevitation.accept(levitating));
    }
}
