package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.config.LimbSettings;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the {@link BodyZone} a strike lands on.
 *
 * <p>Arms, legs, body and head are weighted by their configured chances; the side of an arm or leg is a
 * coin flip, and a body hit lands on the heart with {@link LimbSettings#heartChance} probability.
 */
public final class ZoneLocator {
    private ZoneLocator() {
    }

    /**
     * Draws a zone.
     */
    public static BodyZone locate(LimbSettings settings, RandomSource random) {
        double arms = settings.armChance();
        double legs = settings.legChance();
        double body = settings.bodyChance();

        // Chances are relative weights and need not sum to 1; each branch subtracts its weight
        // until the roll goes negative.
        double roll = random.m_188500_() * (arms + legs + body + settings.headChance());

        if ((roll -= arms) < 0) {
            return random.m_188499_() ? BodyZone.RIGHT_ARM : BodyZone.LEFT_ARM;
        } else if ((roll -= legs) < 0) {
            return random.m_188499_() ? BodyZone.RIGHT_LEG : BodyZone.LEFT_LEG;
        } else if ((roll -= body) < 0) {
            // A second random draw picks the heart within a body hit, so the heart's overall
            // chance is the body share times heartChance.
            return random.m_188500_() < settings.heartChance() ? BodyZone.HEART : BodyZone.BODY;
        }
        return BodyZone.HEAD;
    }

    /**
     * Horizontal unit vector to the right of {@code target}, from its body rotation.
     */
    static Vec3 rightOf(LivingEntity target) {
        float yaw = target.f_20883_ * 0.017453292F;
        // Yaw is the body rotation turned into radians (0.017453292 is pi/180); the vector is
        // (-cos, 0, -sin) of it, which has length 1.
        return new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
    }
}
