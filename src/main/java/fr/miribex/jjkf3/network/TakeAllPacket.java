package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.remains.CorpseMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — the "take all" button of the corpse screen, naming the menu it was pressed in.
 */
public record TakeAllPacket(int containerId) {

    /**
     * The menu id as sent by the client. handle checks it against the open menu.
     */
    static TakeAllPacket decode(FriendlyByteBuf buffer) {
        return new TakeAllPacket(buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(containerId);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // The sender is absent when no player sent this. The null check then skips the menu test.
        ServerPlayer player = context.get().getSender();
        // Only the corpse menu the player has open right now; a stale or forged id does nothing.
        if (player != null && player.f_36096_ instanceof CorpseMenu menu && menu.f_38840_ == containerId) {
            menu.takeAll(player);
        }
    }
}
