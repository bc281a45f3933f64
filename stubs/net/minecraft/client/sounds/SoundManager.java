// Stand-in for Minecraft: net.minecraft.client.sounds.SoundManager, with only the members the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /**
     * Empty here; Minecraft plays the sound.
     */
    public void m_120367_(SoundInstance sound) {
    }
}
