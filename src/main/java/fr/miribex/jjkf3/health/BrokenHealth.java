package fr.miribex.jjkf3.health;

import net.minecraft.world.entity.LivingEntity;

/**
 * Repairs non-finite health values on living entities.
 */
public final class BrokenHealth {
    private BrokenHealth() {}

    /**
     * Resets non-finite absorption to zero, and kills an entity whose health is {@code NaN}.
     */
    public static void repair(LivingEntity entity) {
        // NaN or infinite absorption is reset to zero.
        if (!Float.isFinite(entity.m_6103_())) {
            entity.m_7911_(0.0F);
        }

        /* NaN health: zero it and kill the entity. */
        if (Float.isNaN(entity.m_21223_())) {
            // Health is zeroed before the kill so death logic sees a number.
            entity.m_21153_(0);
            // The generic kill source is used, which bypasses armour and invulnerability.
            entity.m_6667_(entity.m_269291_().m_287172_());
        }
    }
}
