// Stand-in for Minecraft: net.minecraft.world.entity.ai.navigation.PathNavigation, moving in a straight line.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Always accepts a target and moves the mob straight toward it each tick with no pathfinding,
 * unlike Minecraft, which may find no path and steers through the move control.
 */
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double targetX, targetY, targetZ, speed;
    private boolean moving;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        targetX = x;
        targetY = y;
        targetZ = z;
        this.speed = speed;
        moving = true;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        targetEntity = entity;
        return true;
    }

    public void m_26573_() {
        moving = false;
        targetEntity = null;
    }

    public boolean m_26571_() { return !moving; }
    @Nullable public Vec3 target() { return moving ? new Vec3(targetX, targetY, targetZ) : null; }

    public void tick() {
        if (!moving) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double dx = targetX - mob.m_20185_(), dy = targetY - mob.m_20186_(), dz = targetZ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double reach = targetEntity != null ? mob.m_20205_() / 2 + targetEntity.m_20205_() / 2 + 0.5 : 0.5;
        if (distance <= reach) {
            if (targetEntity == null) m_26573_();
            return;
        }
        double step = Math.min(distance - reach, mob.attributeValue(Attributes.f_22279_) * speed);
        mob.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.m_5618_(mob.m_146908_());
        mob.m_6478_(MoverType.SELF, new Vec3(dx / distance * step, Math.abs(dy) < 1.2 ? 0 : Math.signum(dy) * Math.min(Math.abs(dy), step), dz / distance * step));
    }
}
