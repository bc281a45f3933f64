/*
 * Sends the client the state of a domain clash: a float advantage, the opponent as a text
 * component and a concentrating flag. They are written and read in that order and passed to
 * DomainClashHud.accept on the client.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.DomainClashHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DomainClashPacket(float advantage, Component opponent, boolean concentrating) {

    static DomainClashPacket decode(FriendlyByteBuf buffer) {
        return new DomainClashPacket(buffer.readFloat(), buffer.m_130238_(), buffer.readBoolean());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeFloat(advantage);
        buffer.m_130083_(opponent);
        buffer.writeBoolean(concentrating);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DomainClashHud.accept(this));
    }
}
