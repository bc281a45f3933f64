package fr.miribex.jjkf3.content.utahime;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * The blessing bestowed by {@link SoloForbiddenArea}: a beneficial marker
 * effect whose amplifier is the number of completed ritual stages.
 *
 * <p>The damage boost itself is applied by {@link SoloForbiddenArea#amplified}.</p>
 */
public final class SoloForbiddenAreaEffect extends MobEffect {
    /** Rose-pink tint. */
    private static final int COLOR = 0xC9375B;

    private static final int PARTICLE_INTERVAL = 10;

    public SoloForbiddenAreaEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Particles run every 10 ticks of remaining duration rather than every tick.
        return duration % PARTICLE_INTERVAL == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_() instanceof ServerLevel level) {
            // A few lingering particles above the beneficiary.
            level.m_8767_(ParticleTypes.f_123758_, entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() + 0.3, entity.m_20189_(),
                    1 + amplifier / 2, 0.3, 0.1, 0.3, 0.6);
        }
    }
}
