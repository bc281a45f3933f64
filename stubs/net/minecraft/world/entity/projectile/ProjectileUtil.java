// Stand-in for Minecraft: net.minecraft.world.entity.projectile.ProjectileUtil, with only the members the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        Entity found = null;
        Vec3 hit = null;
        double best = maxDistanceSqr;
        for (Entity candidate : shooter.m_9236_().m_6249_(shooter, area, filter)) {
            // Grows each box by a fixed 0.3, while Minecraft uses each candidate's own pick radius
            // and also skips the shooter's own vehicle unless that entity lets riders interact.
            AABB box = candidate.m_20191_().m_82400_(0.3);
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (box.m_82390_(from)) {
                if (best >= 0) {
                    found = candidate;
                    hit = clip.orElse(from);
                    best = 0;
                }
            } else if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                if (distance < best || best == 0 && found == null) {
                    found = candidate;
                    hit = clip.get();
                    best = distance;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, hit);
    }

    @Nullable
    public static EntityHitResult m_150175_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float inflate) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 hit = null;
        for (Entity candidate : level.m_6249_(shooter, area, filter)) {
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(inflate).m_82371_(from, to);
            if (clip.isEmpty()) continue;
            double distance = from.m_82557_(clip.get());
            if (distance < best) {
                found = candidate;
                hit = clip.get();
                best = distance;
            }
        }
        return found == null ? null : new EntityHitResult(found, hit);
    }
}
