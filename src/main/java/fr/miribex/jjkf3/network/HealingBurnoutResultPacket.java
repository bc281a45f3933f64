/*
 * Pushes the result of a healing burnout from server to client: an outcome constant and a mastery
 * value, passed to HealingBurnoutHud.onResult on the client only.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.burnout.BurnoutOutcome;
import fr.miribex.jjkf3.client.HealingBurnoutHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Résultat d'un burnout de soin, poussé au client. */
public record HealingBurnoutResultPacket(BurnoutOutcome outcome, int mastery) {

    static HealingBurnoutResultPacket decode(FriendlyByteBuf buffer) {
        // The outcome is sent as its position in BurnoutOutcome, so client and server need the
        // same constant order.
        return new HealingBurnoutResultPacket(buffer.m_130066_(BurnoutOutcome.class), buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130068_(outcome);
        buffer.m_130130_(mastery);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HealingBurnoutHud.onResult(this));
    }
}
