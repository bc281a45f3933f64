// Stand-in for Minecraft: net.minecraft.client.particle.ParticleEngine, with only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public Particle m_107370_(ParticleOptions options, double x, double y, double z,
                              double xSpeed, double ySpeed, double zSpeed) {
        // Never spawns anything; always null.
        return null;
    }
}
