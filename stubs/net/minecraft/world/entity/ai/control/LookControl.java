// Stand-in for Minecraft: net.minecraft.world.entity.ai.control.LookControl, with only the members the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Turns the head at once on each call and ignores the yaw and pitch limits, unlike Minecraft,
 * which turns it gradually each tick.
 */
public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24946_(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = true;
        double dx = x - mob.m_20185_(), dy = y - mob.m_20188_(), dz = z - mob.m_20189_();
        mob.m_5616_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { m_148051_(entity); }
    public void m_148051_(Entity entity) { m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()); }
    public boolean isLookingAtTarget() { return lookAtCooldown; }
    public double wantedX() { return wantedX; }
    public double wantedY() { return wantedY; }
    public double wantedZ() { return wantedZ; }
}
