// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyChangeTechniqueMessage, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

public class KeyChangeTechniqueMessage {
}
