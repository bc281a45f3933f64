package fr.miribex.jjkf3.client.okkotsu;

import fr.miribex.jjkf3.network.DomainCopiesPacket;

import net.minecraft.client.Minecraft;

/**
 * Ouvre (ou rafraîchit) la {@link DomainCopyScreen} à la réception des copies de domaine, sans
 * jamais arracher une autre fenêtre que celle du domaine.
 */
public final class ClientDomainCopies {

    /**
     * Static holder only; it is never instantiated.
     */
    private ClientDomainCopies() {}

    /**
     * Keeps the screen already open up to date; otherwise it opens only when no other screen is
     * showing, so another window is never replaced.
     */
    public static void accept(DomainCopiesPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof DomainCopyScreen screen) {
            screen.refresh(packet);
        } else if (minecraft.f_91080_ == null) {
            minecraft.m_91152_(new DomainCopyScreen(packet));
        }
    }
}
