// Stand-in for Minecraft: net.minecraft.world.effect.MobEffectCategory, with only the members the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
