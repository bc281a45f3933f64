/*
 * Carries no data: encode writes nothing and decode builds an empty instance, so the message
 * itself is the signal. On receipt, handle runs AwakeningScene.onAwakened only on the client
 * distribution.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.AwakeningScene;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet sans contenu : le client lance la scène d'éveil à sa réception.
 */
public record AwakenedPacket() {

    static AwakenedPacket decode(FriendlyByteBuf buffer) {
        return new AwakenedPacket();
    }

    void encode(FriendlyByteBuf buffer) {
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> AwakeningScene::onAwakened);
    }
}
