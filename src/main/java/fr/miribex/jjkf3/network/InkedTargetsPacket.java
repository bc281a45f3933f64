/*
 * Pushes to the client the ids of entities marked with ink, decoded as a list and passed whole to
 * PanelTargets.accept on the client only.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.charles.PanelTargets;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Pousse au client la liste des cibles marquées d'encre. */
public record InkedTargetsPacket(List<Integer> entities) {

    static InkedTargetsPacket decode(FriendlyByteBuf buffer) {
        // The list is sent as its size followed by each id and is read back the same way, so an
        // empty list sends only a zero size.
        return new InkedTargetsPacket(buffer.m_236845_(FriendlyByteBuf::m_130242_));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(entities, FriendlyByteBuf::m_130130_);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PanelTargets.accept(entities));
    }
}
