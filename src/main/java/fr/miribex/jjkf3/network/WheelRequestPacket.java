package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.repertoire.TechniqueWheel;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — an action on the technique wheel. {@code technique} matters only to CHOOSE and FORGET,
 * and is checked again on the server.
 */
public record WheelRequestPacket(Action action, int technique) {

    /**
     * OPEN and TAP ignore technique, so any value the client puts there is harmless to them.
     */
    public enum Action {
        /** Ask for the wheel's content. */
        OPEN,
        /** The quick swap. */
        TAP,
        /** Pick a segment. */
        CHOOSE,
        /** Drop a pooled technique. */
        FORGET
    }

    static WheelRequestPacket decode(FriendlyByteBuf buffer) {
        // Action first, then technique, the order encode writes them.
        return new WheelRequestPacket(buffer.m_130066_(Action.class), buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130068_(action);
        buffer.m_130130_(technique);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        // The client checks the game rule too, but only the server's check holds.
        if (player == null || !TechniqueWheel.isEnabled(player)) return;
        // This is a switch statement, not an expression, so a constant added without a case
        // compiles and is silently ignored.
        switch (action) {
            case OPEN -> TechniqueWheel.open(player);
            case TAP -> TechniqueWheel.tap(player);
            case CHOOSE -> TechniqueWheel.choose(player, technique);
            case FORGET -> TechniqueWheel.forget(player, technique);
        }
    }
}
