// Stand-in for the base mod: net.mcreator.jujutsucraft.network.KeyDomainAmplificationMessage, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

public class KeyDomainAmplificationMessage {
}
