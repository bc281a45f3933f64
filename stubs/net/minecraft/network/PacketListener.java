// Stand-in for Minecraft: net.minecraft.network.PacketListener (supertype of the packet listeners).
package net.minecraft.network;

public interface PacketListener {
}
