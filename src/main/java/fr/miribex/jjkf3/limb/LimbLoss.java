package fr.miribex.jjkf3.limb;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Consequences of a limb being reduced to nothing.
 */
final class LimbLoss {

    /** Blood spilled from what remains of the limb, in particles. */
    private static final int BURST_PARTICLES = 24;

    private LimbLoss() {
    }

    /**
     * A limb was just lost: blood sprays from what remains of it, and the event is posted
     * for other subsystems.
     */
    static void onLost(LivingEntity entity, fr.miribex.jjkf3.limb.BodyZone zone, boolean cutting) {
        if (entity.m_9236_() instanceof ServerLevel level) {
            net.minecraft.world.phys.Vec3 stump = Bleeding.stumpPosition(entity, zone);
            // 24 particles spread by 0.15 on each axis at speed 0.25, from the stump's position.
            level.m_8767_(Bleeding.bloodOf(entity), stump.f_82479_, stump.f_82480_, stump.f_82481_, BURST_PARTICLES,
                    0.15, 0.15, 0.15, 0.25);
            // A cut plays a different sound from a limb that was torn or crushed.
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    cutting ? SoundEvents.f_12317_ : SoundEvents.f_12313_,
                    SoundSource.PLAYERS, 1.0f, 0.6f);
        }
        // Consequences and sync go out before the event is posted, so listeners already see the
        // updated state.
        LimbConsequences.update(entity, LimbState.of(entity));
        LimbSync.sendNow(entity);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new LimbLostEvent(entity, zone, cutting));
    }
}
