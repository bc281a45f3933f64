/*
 * Carries a map from feature names to on/off flags from server to client, where handle passes it
 * to FeatureSync.apply.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.config.FeatureSync;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** L'état des features, poussé au client. */
public record FeatureStatesPacket(Map<String, Boolean> states) {

    public FeatureStatesPacket {
        // Map.copyOf stores an unmodifiable map that is separate from the caller's map, and it
        // throws on null keys or values.
        states = Map.copyOf(states);
    }

    static FeatureStatesPacket decode(FriendlyByteBuf buffer) {
        return new FeatureStatesPacket(buffer.m_236847_(FriendlyByteBuf::m_130277_, FriendlyByteBuf::readBoolean));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236831_(states, FriendlyByteBuf::m_130070_, FriendlyByteBuf::writeBoolean);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        FeatureSync.apply(this);
    }
}
