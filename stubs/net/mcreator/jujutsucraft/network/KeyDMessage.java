// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyDMessage, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

public class KeyDMessage {
}
