package fr.miribex.jjkf3.content.charles;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stand-in body for a forecast: no AI, no gravity, invisible, silent,
 * invulnerable and without physics. It takes no damage, is never removed
 * for distance and pushes nothing.
 */
public final class ForecastCaster extends PathfinderMob {
    /**
     * The flags make the body ailess, gravity-free, invisible, silent and invulnerable, and
     * noPhysics lets it pass through blocks.
     */
    public ForecastCaster(EntityType<? extends ForecastCaster> type, Level level) {
        super(type, level);
        m_21557_(true);
        m_20242_(true);
        m_6842_(true);
        m_20225_(true);
        m_20331_(true);
        this.f_19794_ = true;
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_();
    }

    /** Places the caster at a pose, standing still, its body facing the pose's yaw. */
    void stand(ForecastPose pose) {
        // Velocity is zeroed after placement so that no leftover motion pulls the body away from
        // the pose.
        m_7678_(pose.x(), pose.y(), pose.z(), pose.yRot(), pose.xRot());
        m_5616_(pose.headRot());
        this.f_20883_ = pose.yRot();
        m_20256_(Vec3.f_82478_);
    }

    /**
     * Left empty so the caster never pushes nearby entities.
     */
    protected void m_6138_() {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Never takes damage.
        return false;
    }

    public boolean m_142391_() {
        return false;
    }

    /**
     * Never despawns for distance, so only the forecast's end removes it.
     */
    public boolean m_6785_(double distance) {
        return false;
    }
}
