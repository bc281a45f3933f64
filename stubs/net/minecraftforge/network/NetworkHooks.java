// Stand-in for Forge: net.minecraftforge.network.NetworkHooks, with only the members the mod calls.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;
    // Stub-only: opens the menu's screen on the launcher's client, for menus opened for its player.
    public static volatile ClientOpener jjkf3$clientOpener;

    public interface ClientOpener {
        void open(AbstractContainerMenu serverMenu, int id, net.minecraft.network.chat.Component title, FriendlyByteBuf data);
    }

    // No client connection carries spawn packets here.
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return null;
    }

    /**
     * Forge's openScreen also sends the open-screen packet; this one only sets the menu on the
     * server player.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buffer -> { });
    }

    // Opens the menu on the server side; the extra data is written as the client would receive it.
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        int id;
        synchronized (NetworkHooks.class) {
            // One counter is shared by all players and cycles 1 to 100; Forge advances each
            // player's own counter.
            containerCounter = containerCounter % 100 + 1;
            id = containerCounter;
        }
        AbstractContainerMenu menu = containerSupplier.m_7208_(id, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(data);
        player.f_36096_ = menu;
        ClientOpener opener = jjkf3$clientOpener;
        if (opener != null && net.minecraftforge.network.simple.SimpleChannel.jjkf3$clientRunning
                && player == net.minecraftforge.network.simple.SimpleChannel.jjkf3$clientPlayer) {
            opener.open(menu, id, containerSupplier.m_5446_(), data);
        }
    }
}
