// Stand-in for Minecraft: net.minecraft.network.protocol.Packet, with only the members the mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
