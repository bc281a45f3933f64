package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.entity.Jjkf3Entities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.AABB;

/**
 * The realm's surroundings: a floor, a ring of sloped walls and a crowd of
 * figures around the cell.
 *
 * <p>Versioned: a realm built with an older version is rebuilt on its next
 * build check, from the fixed pattern.
 */
final class PrisonDecor {

    /** The build version; realms built with an older one are rebuilt. */
    static final int VERSION = 3;

    /**
     * FLOOR is an absolute Y, so the floor is at 4, one below the cell at Y 5.
     */
    private static final int FLOOR = 4; // floor level = cell.y - 1
    private static final int RADIUS = 24;
    private static final int CLEAR_HEIGHT = 40;

    /** The wall's cliff: start distance and slope (blocks of rise per block outward). */
    private static final double WALL_START = 15.0;

    private static final double WALL_SLOPE = 1.6;
    /** Figures: count, nearest and farthest spawn distance from the cell. */
    private static final int FIGURES = 40;

    private static final double CROWD_NEAR = 2.5;
    private static final double CROWD_FAR = 9.0;
    /** Chance that an exposed wall block is a skull. */
    private static final float SKULL_CHANCE = 0.85f;

    private PrisonDecor() {}

    /**
     * Builds the decor from a fixed seed, unless the current version is
     * already built.
     */
    static void ensureBuilt(ServerLevel prison, PrisonRealmData data) {
        // The version is saved only after a full build, so a build that stops partway is redone
        // next time.
        if (data.decorVersion() >= VERSION) return;
        // Seeded from the packed cell position, so every rebuild gives the same floor, wall and
        // crowd.
        RandomSource random = RandomSource.m_216335_(PrisonRealm.CELL.m_121878_());
        BlockPos cell = PrisonRealm.CELL;

        clear(prison, cell);
        for (int dx = -RADIUS; dx <= RADIUS; dx++)
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Floor and wall share one random stream in this loop order; changing the order
                // changes the whole pattern.
                floor(prison, cell.m_7918_(dx, 0, dz).m_175288_(FLOOR), random);
                wall(prison, cell, dx, dz, random);
            }
        crowd(prison, cell, random);

        data.setDecorVersion(VERSION);
        Jjkf3.LOGGER.info("Prison Realm: decor built (version {})", VERSION);
    }

    /**
     * Empties the space above the floor and removes mobs and figures around
     * the cell. The prisoner is spared.
     */
    private static void clear(ServerLevel prison, BlockPos cell) {
        // Clears Y 5 to 44 over the 49 by 49 square, keeping the floor at Y 4.
        BlockPos.m_121940_(
                cell.m_7918_(-RADIUS, 1, -RADIUS).m_175288_(FLOOR + 1),
                cell.m_7918_(RADIUS, 0, RADIUS).m_175288_(FLOOR + CLEAR_HEIGHT)).forEach(pos -> {
            if (!prison.m_8055_(pos).m_60795_()) prison.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
        });
        // Entities are cleared 8 blocks beyond the wall radius and 40 up and down, catching
        // figures that wandered off.
        AABB area = new AABB(cell).m_82377_(RADIUS + 8, 40, RADIUS + 8);
        // The prisoner is skipped by UUID so a rebuild during a sentence does not delete the held
        // mob.
        prison.m_6443_(Mob.class, area, mob -> !PrisonRealm.isPrisoner(prison.m_7654_(), mob))
                .forEach(Entity::m_146870_);
        prison.m_45976_(PrisonFigure.class, area).forEach(Entity::m_146870_);
    }

    private static void floor(ServerLevel prison, BlockPos pos, RandomSource random) {
        float roll = random.m_188501_();
        // About 5%, 10% and 85% shares of the three floor blocks.
        BlockState block = roll < 0.05f ? Blocks.f_50136_.m_49966_()
                : roll < 0.15f ? Blocks.f_152551_.m_49966_()
                : Blocks.f_152550_.m_49966_();
        prison.m_7731_(pos, block, 2);
    }

    private static void wall(ServerLevel prison, BlockPos cell, int dx, int dz, RandomSource random) {
        double distance = Math.sqrt((double) dx * dx + (double) dz * dz);
        // Columns inside 15 or beyond 24.5 blocks get no wall.
        int height = height(distance, dx, dz);
        if (height <= 0) return;
        // the height one block toward the centre: blocks at or above it are exposed
        int inwardX = dx - (int) Math.round((double) dx / distance);
        int inwardZ = dz - (int) Math.round((double) dz / distance);
        int inner = height(Math.sqrt((double) inwardX * inwardX + (double) inwardZ * inwardZ), inwardX, inwardZ);
        float facing = (float) (Mth.m_14136_(dx, -dz) * 57.2957763671875); // radians to degrees
        for (int level = 0; level < height; level++) {
            BlockPos pos = cell.m_7918_(dx, 0, dz).m_175288_(FLOOR + 1 + level);
            // A block is exposed if the inner column is lower than it, and the top block always
            // is; only exposed blocks may be skulls.
            boolean exposed = level >= inner || level == height - 1;
            BlockState block;
            if (exposed && random.m_188501_() < SKULL_CHANCE)
                block = (random.m_188501_() < 0.65f ? Blocks.f_50312_ : Blocks.f_50310_)
                        .m_49966_()
                        .m_61124_(SkullBlock.f_56314_, RotationSegment.m_246374_(facing + random.m_188503_(60) - 30));
            else {
                float roll = random.m_188501_();
                block = roll < 0.5f ? Blocks.f_152550_.m_49966_()
                        : roll < 0.8f ? Blocks.f_50730_.m_49966_()
                        : Blocks.f_152551_.m_49966_();
            }
            prison.m_7731_(pos, block, 2);
        }
    }

    /**
     * Total wall height at a column: the base cliff, plus a steady per-column
     * irregularity that mimics humps and valleys.
     */
    private static int height(double distance, int dx, int dz) {
        if (distance < WALL_START || distance > RADIUS + 0.5) return 0;
        // A fixed hash of the column, so the 0 to 2 extra blocks repeat on every rebuild.
        int bumps = Math.floorMod((dx * 73856093) ^ (dz * 19349663), 3);
        // At distance 20: 1 + (5 times 1.6 rounded down to 8) + bumps gives 9 to 11 blocks.
        return 1 + (int) ((distance - WALL_START) * WALL_SLOPE) + bumps;
    }

    /** The crowd: figures on a ring around the prisoner's cell, facing it. */
    private static void crowd(ServerLevel prison, BlockPos cell, RandomSource random) {
        for (int index = 0; index < FIGURES; index++) {
            // Figure i sits at angle 2π(i + up to 0.6)/40, so neighbours never swap order around
            // the ring.
            double angle = 2 * Math.PI * (index + random.m_188500_() * 0.6) / FIGURES;
            double distance = CROWD_NEAR + random.m_188500_() * (CROWD_FAR - CROWD_NEAR);
            double x = cell.m_123341_() + 0.5 + Math.cos(angle) * distance;
            double z = cell.m_123343_() + 0.5 + Math.sin(angle) * distance;
            PrisonFigure figure = Jjkf3Entities.PRISON_FIGURE.get().m_20615_(prison);
            // A missing figure is skipped rather than ending the crowd.
            if (figure == null) continue;
            // Yaw points toward the cell centre; the 90 degree shift converts from atan2 angle to
            // Minecraft yaw.
            float yaw = (float) (Mth.m_14136_(cell.m_123343_() + 0.5 - z, cell.m_123341_() + 0.5 - x) * 57.2957763671875) - 90f;
            // standing on the floor
            figure.m_7678_(x, FLOOR + 1, z, yaw, 0);
            figure.m_5616_(yaw);
            prison.m_7967_(figure);
        }
    }
}
