/*
 * Tells the client that a healing burnout has started or stopped, and hands the notice to
 * HealingBurnoutHud on the client only.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.HealingBurnoutHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Début ou fin d'un burnout de soin, poussé au client. */
public record HealingBurnoutPacket(boolean active, int duration, int mastery) {

    public static HealingBurnoutPacket started(int duration, int mastery) {
        return new HealingBurnoutPacket(true, duration, mastery);
    }

    public static HealingBurnoutPacket stopped() {
        // A stop carries zero duration and zero mastery, so only active tells it apart from a
        // start with those values.
        return new HealingBurnoutPacket(false, 0, 0);
    }

    static HealingBurnoutPacket decode(FriendlyByteBuf buffer) {
        // Reads active, then duration, then mastery, in the order encode writes them.
        return new HealingBurnoutPacket(buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(active);
        buffer.m_130130_(duration);
        buffer.m_130130_(mastery);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HealingBurnoutHud.accept(this));
    }
}
