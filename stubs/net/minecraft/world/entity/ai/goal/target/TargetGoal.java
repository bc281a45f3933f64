// Stand-in for Minecraft: net.minecraft.world.entity.ai.goal.target.TargetGoal, with only the members the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Ignores mustReach, checks the mob's own restriction rather than the target's position, and drops
 * an unseen target without Minecraft's grace period.
 */
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean mustSee, mustReach;
    @Nullable protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    protected double getFollowDistance() { return f_26135_.attributeValue(Attributes.f_22277_); }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_() != null ? f_26135_.m_5448_() : targetMob;
        if (target == null || !f_26135_.m_6779_(target)) return false;
        double follow = getFollowDistance();
        if (f_26135_.m_20280_(target) > follow * follow) return false;
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {}

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        targetMob = null;
    }

    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        if (target == null || !conditions.test(f_26135_, target)) return false;
        if (!f_26135_.isWithinRestriction()) return false;
        return !mustSee || f_26135_.m_142582_(target);
    }
}
