package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.ThroatHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the state of Inumaki's throat (100 is whole), and whether the player has one at all.
 */
public record ThroatPacket(int value, boolean has) {

    /**
     * Reads the fields in the order encode writes them, value then has; changing one side alone
     * shifts every field after it.
     */
    static ThroatPacket decode(FriendlyByteBuf buffer) {
        return new ThroatPacket(buffer.m_130242_(), buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(value);
        buffer.writeBoolean(has);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The double lambda keeps the client-only ThroatHud class from loading when this runs on a
        // dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ThroatHud.accept(value, has));
    }
}
