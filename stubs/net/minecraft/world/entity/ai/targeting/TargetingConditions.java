// Stand-in for Minecraft: net.minecraft.world.entity.ai.targeting.TargetingConditions, with only the members the mod calls.
package net.minecraft.world.entity.ai.targeting;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    public static final TargetingConditions f_26872_ = new TargetingConditions(-1.0);
    private final double range;

    public TargetingConditions(double range) {
        this.range = range;
    }

    /**
     * Returns a new object, while Minecraft's range changes this one's range and returns it.
     */
    public TargetingConditions range(double range) { return new TargetingConditions(range); }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_6084_() || target.m_5833_()) return false;
        if (attacker == null) return true;
        if (!attacker.m_6779_(target)) return false;
        return range < 0 || attacker.m_20280_(target) <= range * range;
    }
}
