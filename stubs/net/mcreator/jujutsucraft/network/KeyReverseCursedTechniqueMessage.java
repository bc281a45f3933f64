// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyReverseCursedTechniqueMessage, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

public class KeyReverseCursedTechniqueMessage {
}
