/*
 * Holds the debtor list from the latest DebtorsPacket in a static field that is replaced whole,
 * and read by DebtCollectionScreen and DebtorMarkers. accept stores an immutable copy, then either
 * refreshes an open debt screen or, if the packet asks to open and no screen is showing, opens
 * one; the nested Reset listener empties the list on logout.
 */
package fr.miribex.jjkf3.client.knuckle;

import fr.miribex.jjkf3.network.DebtorsPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The last debtor list the server sent: read by the debt collection screen and the map markers. */
public final class ClientDebtors {

    private static List<DebtorsPacket.Entry> debtors = List.of();

    private ClientDebtors() {
    }

    public static List<DebtorsPacket.Entry> debtors() {
        return debtors;
    }

    public static void accept(DebtorsPacket packet) {
        debtors = List.copyOf(packet.debtors());
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof DebtCollectionScreen open) {
            open.refresh();
        } else if (packet.open() && minecraft.f_91080_ == null) {
            minecraft.m_91152_(new DebtCollectionScreen());
        }
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class Reset {

        private Reset() {
        }

        /** Drops the list when leaving the server. */
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            debtors = List.of();
        }
    }
}
