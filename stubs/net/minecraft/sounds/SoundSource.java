// Stand-in for Minecraft: net.minecraft.sounds.SoundSource, with only the members the mod calls.
package net.minecraft.sounds;

/**
 * The order differs from the game's enum, so ordinals differ too.
 */
public enum SoundSource {
    HOSTILE, NEUTRAL, PLAYERS, AMBIENT, BLOCKS
}
