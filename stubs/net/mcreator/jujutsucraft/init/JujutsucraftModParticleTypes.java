// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import java.util.function.Supplier;
import net.minecraft.core.particles.SimpleParticleType;

public class JujutsucraftModParticleTypes {
    public static final Supplier<SimpleParticleType> PARTICLE_BLOOD_PURPLE = particle();
    public static final Supplier<SimpleParticleType> PARTICLE_BLOOD_RED = particle();
    public static final Supplier<SimpleParticleType> PARTICLE_CURSE_POWER_BLUE = particle();
    public static final Supplier<SimpleParticleType> PARTICLE_CURSE_POWER_PURPLE = particle();
    public static final Supplier<SimpleParticleType> PARTICLE_CURSE_POWER_WHITE = particle();
    public static final Supplier<SimpleParticleType> PARTICLE_WATER = particle();

    private static Supplier<SimpleParticleType> particle() {
        SimpleParticleType type = new SimpleParticleType(false);
        return () -> type;
    }
}
