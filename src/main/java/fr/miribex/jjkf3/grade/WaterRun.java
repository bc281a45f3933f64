/*
 * Lets a sprinting entity skim water: the Calamity effect calls tick every tick, and when there is
 * water just under the feet and none at head height, tick swaps the horizontal velocity for the
 * look direction times SPEED and keeps upward speed at least LIFT, then on the server plays a
 * splash and sprays particles sized by width.
 */
package fr.miribex.jjkf3.grade;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Lets a sprinting entity run across the surface of water, with splash sound and particles.
 */
final class WaterRun {

    private static final double SPEED = 2;
    private static final double LIFT = 0.025; // Minimum upward velocity while running
    private static final double FEET = 0.1; // Probe depth below the feet
    private static final double HEAD = 1;

    /* Splash sound and spray scale with the entity's width. */
    private static final float SPLASH_PITCH = 2;
    private static final float SPLASH_VOLUME_PER_WIDTH = 8;
    private static final double SPRAY_PER_WIDTH = 35;
    private static final double SPRAY_WIDTH = 0.25;

    private WaterRun() {}

    static void tick(LivingEntity runner) {
        if (!isRunningOnWater(runner)) {
            return;
        }
        Vec3 look = runner.m_20154_();
        // Looking straight along x gives an x speed of 2 per tick; the vertical part keeps faster
        // upward motion but turns falling or slower rising into 0.025, so the runner doesn't sink.
        runner.m_20256_(new Vec3(look.f_82479_ * SPEED, Math.max(runner.m_20184_().f_82480_, LIFT), look.f_82481_ * SPEED));

        // Only the server level sends sound and particles, while the velocity change runs on both
        // sides.
        if (runner.m_9236_() instanceof ServerLevel world) {
            splash(world, runner);
        }
    }

    /** Sprinting with water just below the feet and none at head height. */
    private static boolean isRunningOnWater(LivingEntity runner) {
        Level level = runner.m_9236_();

        // The head probe rules out an entity under the surface, so only one at the top of the
        // water counts.
        return runner.m_20142_()
                && level.m_8055_(BlockPos.m_274561_(runner.m_20185_(), runner.m_20186_() - FEET, runner.m_20189_()))
                .m_60713_(Blocks.f_49990_)
                && !level.m_8055_(BlockPos.m_274561_(runner.m_20185_(), runner.m_20186_() + HEAD, runner.m_20189_()))
                .m_60713_(Blocks.f_49990_);
    }

    private static void splash(ServerLevel world, LivingEntity runner) {
        // For an entity 0.6 wide, width is 0.15, giving volume 1.2 and round(5.25) = 5 particles
        // spread 0.15 on x and z.
        double width = runner.m_20205_() * SPRAY_WIDTH;
        world.m_5594_(null, runner.m_20183_(), SoundEvents.f_12278_, SoundSource.NEUTRAL,
                (float) width * SPLASH_VOLUME_PER_WIDTH, SPLASH_PITCH);

        world.m_8767_(JujutsucraftModParticleTypes.PARTICLE_WATER.get(), runner.m_20185_(), runner.m_20186_(), runner.m_20189_(),
                (int) Math.round(width * SPRAY_PER_WIDTH), width, 0, width, 1);
    }
}
