// Stand-in for Minecraft: net.minecraft.network.Connection, with only the members the mod calls.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow receiving;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /**
     * Drops the packet and never calls the listener; Minecraft sends it.
     */
    public void m_243124_(Packet<?> packet, PacketSendListener listener) {
    }
}
