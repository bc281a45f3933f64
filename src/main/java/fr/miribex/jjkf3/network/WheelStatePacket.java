/*
 * Sends the technique wheel's segments to the client. encode writes each choice as its technique
 * number, name, current flag and forgettable flag. decode rebuilds TechniqueWheel.Choice records
 * in that same order, so the list keeps the server's segment order. handle gives the list to
 * ClientWheel.show, on the client only.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.wheel.ClientWheel;
import fr.miribex.jjkf3.repertoire.TechniqueWheel;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the technique wheel's segments, in order, in answer to an open request.
 */
public record WheelStatePacket(List<TechniqueWheel.Choice> choices) {

    static WheelStatePacket decode(FriendlyByteBuf buffer) {
        // The two booleans are current then forgettable, matching the order encode writes them.
        return new WheelStatePacket(buffer.m_236845_(read -> new TechniqueWheel.Choice(
                read.m_130242_(), read.m_130238_(), read.readBoolean(), read.readBoolean())));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(choices, (write, choice) -> {
            write.m_130130_(choice.technique());
            write.m_130083_(choice.name());
            write.writeBoolean(choice.current());
            write.writeBoolean(choice.forgettable());
        });
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientWheel.show(choices));
    }
}
