/*
 * Applies bleeding to a living body with severed limbs, on the server only. Each tick, tick first
 * checks that something bleeds, then sprays blood particles at every bleeding stump every fourth
 * tick. Once per second it sums the configured per-zone loss, scales it by maximum health and
 * passes it to drain. drain lowers health directly, and only when the drain reaches zero does it
 * go through the combat tracker and kill with the bleeding source.
 */
package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.LimbSettings;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A severed limb bleeds: blood drips from each bleeding stump and the body
 * loses a share of its maximum health every second.
 */
public final class Bleeding {

    /**
     * Damage type used when a body bleeds out.
     */
    public static final ResourceKey<DamageType> DAMAGE_TYPE =
            ResourceKey.m_135785_(Registries.f_268580_, Jjkf3.id("bleeding"));

    /**
     * Health is drained once every this many ticks of the body's age.
     */
    private static final int TICKS_PER_SECOND = 20;
    private static final int DRIP_INTERVAL = 4;

    private Bleeding() {
    }

    static void tick(LivingEntity body, LimbState limbs) {
        if (!limbs.isBleeding()
                || !(body.m_9236_() instanceof ServerLevel level)) return;

        // Particles are sent every fourth tick, so a stump sprays five bursts per second.
        if (body.f_19797_ % DRIP_INTERVAL == 0)
            for (BodyZone zone : BodyZone.values())
                if (limbs.isBleeding(zone)) {
                    var mouth = stumpPosition(body, zone);
                    // Two particles per call, spread 0.05 on each axis, with speed 0.02.
                    level.m_8767_(bloodOf(body), mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                            2, 0.05, 0.05, 0.05, 0.02);
                }

        // Particle ticks that are not whole seconds stop here, before any health loss.
        if (body.f_19797_ % TICKS_PER_SECOND != 0) return;
        // The summed fractions are scaled by maximum health: a total of 0.05 on a body with 20
        // maximum health gives 1.0 health per second.
        float perSecond = (float) (lossPerSecond(limbs, Jjkf3Config.limbs())
                * body.m_21233_());
        if (perSecond > 0) drain(body, level, perSecond);
    }

    /**
     * Lowers health directly; only a drain that would leave the body at zero
     * is recorded in the combat tracker and kills it with the bleeding source.
     */
    private static void drain(LivingEntity body, ServerLevel level, float perSecond) {
        if (isSpared(body)) return;
        float health = body.m_21223_() - perSecond;
        // 12 health minus 1.5 leaves 10.5, so it is set directly and nothing is recorded as
        // damage.
        if (health > 0) {
            body.m_21153_(health);
            return;
        }
        DamageSource bleedout = source(level);
        // The full per-second amount is recorded, not the health that remained.
        body.m_21231_().m_289194_(bleedout, perSecond);
        body.m_21153_(0);
        // Health is already zero when death is triggered with the bleeding source.
        body.m_6667_(bleedout);
    }

    /**
     * Invulnerable entities, invulnerable players and incapacitated players
     * lose no health to bleeding.
     */
    private static boolean isSpared(LivingEntity body) {
        if (body.m_20147_()) return true;
        if (body instanceof Player player)
            return player.m_150110_().f_35934_
                    || Incapacitation.isIncapacitated(player);
        return false;
    }

    static double lossPerSecond(LimbState limbs, LimbSettings config) {
        double loss = 0;
        // Each bleeding zone adds its own configured fraction, so several stumps bleed faster
        // together.
        for (BodyZone zone : BodyZone.values())
            if (limbs.isBleeding(zone)) loss += config.bleedingPerSecond(zone);
        return loss;
    }

    public static DamageSource source(ServerLevel level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(DAMAGE_TYPE));
    }

    /**
     * Cursed spirits bleed purple, everything else red.
     */
    static SimpleParticleType bloodOf(LivingEntity body) {
        return JjcReverseTechnique.isCursedSpirit(body)
                ? (SimpleParticleType) JujutsucraftModParticleTypes.PARTICLE_BLOOD_PURPLE.get()
                : (SimpleParticleType) JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get();
    }

    /**
     * Where the blood leaves the body.
     */
    public static Vec3 stumpPosition(LivingEntity body, BodyZone zone) {
        double height = body.m_20206_();
        // Side offsets are fractions of 45% of the body's width.
        double wing = body.m_20205_() * 0.45;
        Vec3 side = ZoneLocator.rightOf(body);
        Vec3 at = body.m_20182_();
        return switch (zone) {
            case HEAD -> at.m_82520_(0, height * 0.80, 0);
            case BODY -> at.m_82520_(0, height * 0.55, 0);
            // The heart sits a little to the opposite side: a width of 0.6 gives a wing of 0.27
            // and an offset of 0.108, at 65% of the height.
            case HEART -> at.m_82549_(side.m_82490_(-wing * 0.4)).m_82520_(0, height * 0.65, 0);
            case RIGHT_ARM -> at.m_82549_(side.m_82490_(wing)).m_82520_(0, height * 0.72, 0);
            case LEFT_ARM -> at.m_82549_(side.m_82490_(-wing)).m_82520_(0, height * 0.72, 0);
            case RIGHT_LEG -> at.m_82549_(side.m_82490_(wing * 0.5)).m_82520_(0, height * 0.38, 0);
            case LEFT_LEG -> at.m_82549_(side.m_82490_(-wing * 0.5)).m_82520_(0, height * 0.38, 0);
        };
    }
}
