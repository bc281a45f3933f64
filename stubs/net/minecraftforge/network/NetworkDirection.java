// Stand-in for Forge: net.minecraftforge.network.NetworkDirection, with only the members the mod calls.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
