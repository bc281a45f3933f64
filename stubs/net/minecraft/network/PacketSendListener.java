// Stand-in for Minecraft: net.minecraft.network.PacketSendListener, with only the members the mod calls.
package net.minecraft.network;

public interface PacketSendListener {
}
