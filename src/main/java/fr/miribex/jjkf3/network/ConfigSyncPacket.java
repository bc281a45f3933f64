/*
 * Moves a named configuration file to the client as raw bytes. Encode writes the name and then the
 * byte array, decode reads them back in that order, and the client passes the record to
 * SyncedConfig.accept without any parsing here.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.SyncedConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Transmet un fichier de configuration au client, tel quel, sous forme d'octets.
 */
public record ConfigSyncPacket(String fileName, byte[] contents) {

    static ConfigSyncPacket decode(FriendlyByteBuf buffer) {
        return new ConfigSyncPacket(buffer.m_130277_(), buffer.m_130052_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(fileName);
        buffer.m_130087_(contents);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SyncedConfig.accept(this));
    }
}
