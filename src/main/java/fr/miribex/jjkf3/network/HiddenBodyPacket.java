/*
 * Tells the client, through HiddenBodies, whether to hide or show the body of the entity with the
 * given id.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.HiddenBodies;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Cache ou montre le corps d'une entité côté client. */
public record HiddenBodyPacket(int entityId, boolean hidden) {

    static HiddenBodyPacket decode(FriendlyByteBuf buffer) {
        return new HiddenBodyPacket(buffer.m_130242_(), buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.writeBoolean(hidden);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // Only the id and the flag are passed on, on the client only, so HiddenBodies never
        // receives the record itself.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HiddenBodies.accept(entityId, hidden));
    }
}
