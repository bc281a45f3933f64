// Stand-in for Forge: net.minecraftforge.fml.LogicalSide, which side of the game an event runs on.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
