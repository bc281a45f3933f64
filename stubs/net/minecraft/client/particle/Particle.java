// Stand-in for Minecraft: net.minecraft.client.particle.Particle, with only the members the mod calls.
package net.minecraft.client.particle;

public class Particle {
    protected int f_107225_;

    public void m_107257_(int lifetime) {
        f_107225_ = lifetime;
    }
}
