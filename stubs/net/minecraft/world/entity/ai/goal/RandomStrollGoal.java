// Stand-in for Minecraft: net.minecraft.world.entity.ai.goal.RandomStrollGoal, with only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Picks a point 3 to 10 blocks away at the same height with no terrain check, unlike Minecraft's
 * random position search, which can find none.
 */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;
    protected double wantedX, wantedY, wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(interval) != 0) return false;
        double angle = Math.PI * 2 * mob.m_217043_().m_188500_();
        double distance = 3 + mob.m_217043_().m_188503_(8);
        wantedX = mob.m_20185_() + Math.cos(angle) * distance;
        wantedY = mob.m_20186_();
        wantedZ = mob.m_20189_() + Math.sin(angle) * distance;
        return true;
    }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() { mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }
}
