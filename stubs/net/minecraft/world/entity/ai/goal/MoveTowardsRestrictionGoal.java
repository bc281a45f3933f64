// Stand-in for Minecraft: net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal, with only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Heads straight for the restriction centre, unlike Minecraft, which picks a random spot toward
 * it.
 */
public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() { return !mob.isWithinRestriction(); }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(mob.restrictCenter().m_123341_() + 0.5, mob.restrictCenter().m_123342_(),
                mob.restrictCenter().m_123343_() + 0.5, speedModifier);
    }
}
