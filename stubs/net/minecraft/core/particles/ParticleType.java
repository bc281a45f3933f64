// Stand-in for Minecraft: net.minecraft.core.particles.ParticleType, with only the members the mod calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /**
     * The flag is ignored, unlike Minecraft, which stores it.
     */
    public ParticleType(boolean overrideLimiter) {
    }
}
