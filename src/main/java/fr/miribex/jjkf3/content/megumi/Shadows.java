package fr.miribex.jjkf3.content.megumi;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * <p>
 *     Les particules et sons des ombres de Megumi: la flaque posée au sol, et l'éclat à l'entrée comme à la
 *     sortie de l'ombre.</p>
 */
final class Shadows {
    /** La poussière presque noire de la flaque. */
    private static final DustParticleOptions PUDDLE =
            new DustParticleOptions(new Vector3f(0.02F, 0.02F, 0.04F), 2.0F);

    /** Le nombre de particules de la flaque, réparties sur un cercle. */
    private static final int PUDDLE_POINTS = 20;

    /** Le rayon de la flaque. */
    private static final double PUDDLE_RADIUS = 0.9;

    private Shadows() {}

    /**
     * La flaque d'ombre au sol.
     *
     * @param level le monde serveur
     * @param at l'endroit où la flaque se pose
     */
    static void puddle(ServerLevel level, Vec3 at) {
        // The points are spaced evenly around the circle: with 20 points, that is every 18
        // degrees.
        for (int point = 0; point < PUDDLE_POINTS; point++) {
            double angle = 2.0 * Math.PI * point / PUDDLE_POINTS;
            // The radius varies between 40% and 100% of PUDDLE_RADIUS, between 0.36 and 0.9, so
            // the edge looks ragged.
            double radius = PUDDLE_RADIUS * (0.4 + level.f_46441_.m_188500_() * 0.6);
            // Count 1 with zero spread places each particle exactly at its computed point; the
            // 0.05 offset keeps it above the ground.
            level.m_8767_(PUDDLE, at.f_82479_ + Math.cos(angle) * radius, at.f_82480_ + 0.05,
                    at.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
        level.m_8767_(ParticleTypes.f_123765_, at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, 3, 0.35, 0.05, 0.35, 0.01);
    }

    /**
     * L'éclat d'ombre, à l'entrée comme à la sortie.
     *
     * @param level le monde serveur
     * @param at l'endroit de l'éclat
     */
    static void burst(ServerLevel level, Vec3 at) {
        // The burst is centred 0.6 above the feet, about the body's middle, with a wide vertical
        // spread.
        level.m_8767_(ParticleTypes.f_123765_, at.f_82479_, at.f_82480_ + 0.6, at.f_82481_, 40, 0.4, 0.6, 0.4, 0.05);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12441_, SoundSource.PLAYERS, 1.0F,
                0.6F);
    }
}
