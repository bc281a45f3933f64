package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.kenjaku.TransplantScenes;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — starts Kenjaku's brain transplant scene over a corpse, for the given number of ticks;
 * {@link #stop(int)} ends it.
 */
public record TransplantScenePacket(int kenjakuId, int corpseId, int ticks) {

    /** A corpse id of -1 ends the scene; entity ids are never negative. */
    public static TransplantScenePacket stop(int kenjakuId) {
        // Ticks mean nothing once the scene ends, so zero is sent.
        return new TransplantScenePacket(kenjakuId, -1, 0);
    }

    static TransplantScenePacket decode(FriendlyByteBuf buffer) {
        // Three ints, read in the order encode writes them: Kenjaku, corpse, ticks.
        return new TransplantScenePacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(kenjakuId);
        buffer.m_130130_(corpseId);
        buffer.m_130130_(ticks);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // Runs only on the client, so the server never loads TransplantScenes.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TransplantScenes.accept(this));
    }
}
