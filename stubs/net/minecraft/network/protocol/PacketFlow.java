// Stand-in for Minecraft: net.minecraft.network.protocol.PacketFlow, with only the members the mod calls.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
