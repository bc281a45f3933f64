package fr.miribex.jjkf3.client.mechamaru;

import fr.miribex.jjkf3.network.PuppetListPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Puts the platoon screen on the client when no other screen is open. */
public final class PuppetScreens {

    private PuppetScreens() {
    }

    /**
     * Replaces an already open platoon screen with fresh data, but never covers another screen
     * such as a menu or inventory.
     */
    public static void show(List<PuppetListPacket.Entry> puppets) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ == null || minecraft.f_91080_ instanceof PuppetScreen) {
            minecraft.m_91152_(new PuppetScreen(puppets));
        }
    }
}
