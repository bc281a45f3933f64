/*
 * Pushes the state of the player's own Forecast Ghost to that player's client: an active flag, an
 * optional body pose and a resync flag. encode writes the flag, then the pose as an optional
 * through ForecastPose.encode, then resync. decode reads them in that same order, and handle
 * passes the record to ForecastClient.acceptOwn on the client only.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.charles.ForecastClient;
import fr.miribex.jjkf3.content.charles.ForecastPose;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** État du Ghost de Prévision d'un joueur, poussé à son propre client. */
public record ForecastPacket(boolean active, Optional<ForecastPose> body, boolean resync) {

    /** Le Ghost s'est éteint : inactif, sans pose, avec resync. */
    public static ForecastPacket over() {
        return new ForecastPacket(false, Optional.empty(), true);
    }

    static ForecastPacket decode(FriendlyByteBuf buffer) {
        // The optional pose sits between the two booleans, so reordering encode without also
        // reordering decode would misalign every later read.
        return new ForecastPacket(buffer.readBoolean(),
                buffer.m_236860_(ForecastPose::decode),
                buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(active);
        buffer.m_236835_(body, (out, pose) -> pose.encode(out));
        buffer.writeBoolean(resync);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ForecastClient.acceptOwn(this));
    }
}
