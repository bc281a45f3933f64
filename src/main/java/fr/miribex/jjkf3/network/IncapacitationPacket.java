/*
 * Pushes the receiving player's incapacitation state from server to client: an optional reason, a
 * total duration and the ticks left, handed to IncapacitationControls on the client only.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.IncapacitationControls;
import fr.miribex.jjkf3.incapacitation.IncapacitationReason;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Incapacitation d'un joueur, poussée à son client ; sans raison quand il n'y en a pas. */
public record IncapacitationPacket(Optional<IncapacitationReason> reason, int duration, int remainingTicks) {

    /**
     * Wraps a reason that is present; Optional.of throws on a null reason, so a cleared state
     * comes from none() instead.
     */
    public IncapacitationPacket(IncapacitationReason reason, int duration, int remainingTicks) {
        this(Optional.of(reason), duration, remainingTicks);
    }

    public static IncapacitationPacket none() {
        // The cleared state has no reason and both counters at zero.
        return new IncapacitationPacket(Optional.empty(), 0, 0);
    }

    static IncapacitationPacket decode(FriendlyByteBuf buffer) {
        // The reason is an optional enum sent by its constant position, so both sides need the
        // same IncapacitationReason order.
        return new IncapacitationPacket(buffer.m_236860_(buf -> buf.m_130066_(IncapacitationReason.class)),
                buffer.m_130242_(), buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236835_(reason, (out, value) -> out.m_130068_(value));
        buffer.m_130130_(duration);
        buffer.m_130130_(remainingTicks);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> IncapacitationControls.accept(this));
    }
}
