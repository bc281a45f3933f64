// Stand-in for Minecraft: net.minecraft.client.resources.sounds.SoundInstance, with only the members the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
