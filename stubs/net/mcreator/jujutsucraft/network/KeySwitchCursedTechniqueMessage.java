// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeySwitchCursedTechniqueMessage, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

public class KeySwitchCursedTechniqueMessage {
}
