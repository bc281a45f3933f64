package fr.miribex.jjkf3.technique;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Target choice for techniques that strike whatever their caster faces: the nearest entity the
 * crosshair rests on within range, found by scanning the corridor ahead once and intersecting each
 * candidate's box in turn.
 */
public final class Aiming {

    /** Aim leniency: an entity counts as hit when the crosshair comes within this of its collision box. */
    private static final double AIM_TOLERANCE = 0.6;

    private Aiming() {}

    /**
     * The nearest entity the caster is looking at within {@code range} and that passes {@code accepted}.
     */
    public static Optional<Entity> aimed(LivingEntity caster, double range, Predicate<Entity> accepted) {
        Vec3 eye = caster.m_146892_();
        Vec3 look = caster.m_20252_(1.0F);
        // Walls stop the technique: nothing behind the nearest solid block can be hit.
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        HitResult obstacle = caster.m_9236_().m_45547_(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // Candidates are only kept up to the first wall, or the full range when the ray meets no
        // block.
        double reach = obstacle.m_6662_() == HitResult.Type.MISS
                ? range : eye.m_82554_(obstacle.m_82450_());

        // The caster's box swept along the look ray and widened by 1.6 on every side, so the
        // per-entity test stays cheap and misses nothing near the ray.
        AABB corridor = caster.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.6);
        Entity best = null;
        double bestDistance = reach;
        for (Entity candidate : caster.m_9236_().m_6249_(caster, corridor, accepted)) {
            AABB silhouette = candidate.m_20191_().m_82400_(AIM_TOLERANCE);
            // An eye already inside a widened box counts as a hit at distance zero, since clipping
            // from within finds no entry point.
            Optional<Vec3> hit = silhouette.m_82390_(eye)
                    ? Optional.of(eye)
                    : silhouette.m_82371_(eye, end);
            if (hit.isEmpty()) continue;
            double distance = eye.m_82554_(hit.get());
            // Ties go to the later candidate; with reach as the starting bound, anything beyond a
            // wall is dropped.
            if (distance <= bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return Optional.ofNullable(best);
    }

}
