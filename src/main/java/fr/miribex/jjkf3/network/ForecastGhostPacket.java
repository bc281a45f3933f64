package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.charles.ForecastClient;
import fr.miribex.jjkf3.content.charles.ForecastPose;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Le Ghost d'un joueur, poussé aux clients : on n'envoie pas l'animation mais
 * la pose, éventuellement absente, et l'objet tenu ; le client la rejoue.
 */
public record ForecastGhostPacket(int playerId, Optional<ForecastPose> pose, ItemStack held) {

    /**
     * The read order must match encode: player id, then the optional pose, then the held item.
     */
    static ForecastGhostPacket decode(FriendlyByteBuf buffer) {
        return new ForecastGhostPacket(buffer.m_130242_(),
                buffer.m_236860_(ForecastPose::decode),
                buffer.m_130267_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(playerId);
        // An empty pose is written as an absence marker only; the pose encoder runs only when a
        // value is present.
        buffer.m_236835_(pose, (out, value) -> value.encode(out));
        buffer.m_130055_(held);
    }

    /**
     * Client-only dispatch, so the client-side Ghost handler is never loaded on a server.
     */
    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ForecastClient.acceptGhost(this));
    }
}
