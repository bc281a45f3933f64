package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.technique.engine.TechniqueSelection;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — the technique picked on the selection screen, by JJC id. The server ignores it unless the
 * player is choosing one.
 */
public record SelectTechniquePacket(int technique) {

    /**
     * The id arrives unchecked. TechniqueSelection.select decides whether it counts.
     */
    static SelectTechniquePacket decode(FriendlyByteBuf buffer) {
        return new SelectTechniquePacket(buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(technique);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // Nothing happens without a sending player.
        ServerPlayer player = context.get().getSender();
        if (player != null) TechniqueSelection.select(player, technique);
    }
}
