// Stand-in for Minecraft: net.minecraft.core.particles.DustParticleOptions, with only the members the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Reports a private type of its own, not a ParticleTypes field.
 */
public class DustParticleOptions implements ParticleOptions {
    private static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false);
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return DUST;
    }

    @Override
    public String toString() {
        return "dust " + color + " " + scale;
    }
}
