package fr.miribex.jjkf3.content.gojo;

import fr.miribex.jjkf3.content.Animations;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Gojo's Blue teleport: moves the caster to the open spot he is looking at,
 * or to a spot just short of a target.
 */
public final class BlueTeleport {

    /** How far the look is followed. */
    static final double RANGE = 40.0;

    /** Distance kept back from the block the look ray hits. */
    private static final double WALL_MARGIN = 0.7;

    /** How many blocks upward a blocked destination may be moved. */
    private static final int MAX_CLIMB = 3;

    /** Distance from the target where an NPC lands. */
    private static final double NPC_STOP = 2.5;

    /** Slow falling granted on arrival. */
    private static final int LANDING_TICKS = 40;

    private static final ResourceLocation GRAVITY =
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "gravity");

    private static final DustParticleOptions BLUE =
            new DustParticleOptions(new Vector3f(0.15F, 0.35F, 1.0F), 1.3F);

    private static final String ANIMATION = "gojo_blue_pull";

    private BlueTeleport() {}

    /**
     * Where the pull lands: the end of the look's ray, pulled back from a
     * block it hits, stepped up until the body fits. Empty when no spot fits.
     */
    public static Optional<Vec3> destination(LivingEntity caster) {
        // The look vector is a unit direction, so scaling it by RANGE puts the ray's end 40 blocks
        // from the eyes.
        Vec3 eyes = caster.m_146892_();
        Vec3 look = caster.m_20252_(1.0F);
        Vec3 end = eyes.m_82549_(look.m_82490_(RANGE));

        BlockHitResult hit = caster.m_9236_().m_45547_(new ClipContext(
                eyes, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // On a hit, backing off WALL_MARGIN along the look keeps the point out of the struck
        // block; a miss uses the full-range end.
        Vec3 target = hit.m_6662_() == HitResult.Type.MISS
                ? end
                : hit.m_82450_().m_82546_(look.m_82490_(WALL_MARGIN));

        // Lower the point from eye level toward the feet of the placed body.
        return freeSpot(caster, target.m_82492_(0.0, caster.m_20192_() * 0.5, 0.0));
    }

    /** The first spot climbed toward from {@code feet} where the body fits inside the world, or empty. */
    private static Optional<Vec3> freeSpot(LivingEntity caster, Vec3 feet) {
        // Tries the spot itself and up to MAX_CLIMB blocks above it, four candidates in all,
        // lowest first, so the body lands as low as it fits.
        for (int climb = 0; climb <= MAX_CLIMB; climb++) {
            Vec3 candidate = feet.m_82520_(0.0, climb, 0.0);
            AABB box = caster.m_6972_(caster.m_20089_()).m_20393_(candidate);

            // Both the body box being free of collisions and the feet block lying inside the world
            // are required; failing either moves on to the next climb.
            if (caster.m_9236_().m_45756_(caster, box) && caster.m_9236_().m_46739_(BlockPos.m_274446_(candidate))) {
                return Optional.of(candidate);
            }
        }

        // Every climb was blocked, so no teleport happens and callers report false.
        return Optional.empty();
    }

    /** Teleports the player to his look destination; returns whether it happened. */
    static boolean pull(ServerPlayer gojo) {
        Optional<Vec3> destination = destination(gojo);
        destination.ifPresent(to -> arrive(gojo, to));
        return destination.isPresent();
    }

    /**
     * Teleports the caster to a free spot short of the target, on the
     * caster's side; returns whether it happened.
     */
    static boolean pullTowards(LivingEntity gojo, LivingEntity target) {
        // Horizontal and vertical offsets both count, so the standoff lies along the straight line
        // between the two bodies.
        Vec3 toward = target.m_20182_().m_82546_(gojo.m_20182_());
        // Near-zero separation has no usable direction to normalise; stopping here avoids a NaN
        // standoff.
        if (toward.m_82556_() < 1.0E-4) {
            return false;
        }

        // Steps back NPC_STOP along the unit direction from the target, so the landing is 2.5
        // blocks short on the caster's side.
        Vec3 standoff = target.m_20182_().m_82546_(toward.m_82541_().m_82490_(NPC_STOP));
        Optional<Vec3> destination = freeSpot(gojo, standoff);
        destination.ifPresent(to -> arrive(gojo, to));
        return destination.isPresent();
    }

    private static void arrive(LivingEntity gojo, Vec3 to) {
        // The cast holds because every caller runs server-side on a server player or brain.
        ServerLevel level = (ServerLevel) gojo.m_9236_();
        // Captured before the teleport, since the origin burst and sound need the old position.
        Vec3 from = gojo.m_20182_();

        // Only players have the animation.
        if (gojo instanceof ServerPlayer player) {
            Animations.play(player, ANIMATION);
        }

        // One burst at the origin and one at the destination.
        burst(level, from);

        // Fall distance is cleared after moving, so a drop from the old height does no damage on
        // arrival.
        gojo.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        gojo.f_19789_ = 0.0F;
        // Softens the landing after a long jump.
        gojo.m_7292_(new MobEffectInstance(MobEffects.f_19591_, LANDING_TICKS, 0, false, false));
        burst(level, to);

        SoundEvent gravity = ForgeRegistries.SOUND_EVENTS.getValue(GRAVITY);
        level.m_5594_(null, BlockPos.m_274446_(from),
                gravity != null ? gravity : SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.2F);
        level.m_5594_(null, BlockPos.m_274446_(to),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6F, 0.5F);
    }

    private static void burst(ServerLevel level, Vec3 at) {
        // 24 particles spaced 15 degrees apart form a ring of radius 1.4, each given an inward
        // velocity toward the centre.
        for (int ring = 0; ring < 24; ring++) {
            double angle = ring * Math.PI * 2.0 / 24.0;
            double radius = 1.4;
            level.m_8767_(BLUE,
                    at.f_82479_ + Math.cos(angle) * radius, at.f_82480_ + 1.0, at.f_82481_ + Math.sin(angle) * radius,
                    1, -Math.cos(angle) * 0.2, 0.0, -Math.sin(angle) * 0.2, 0.3);
        }
        level.m_8767_(ParticleTypes.f_123789_,
                at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 30, 0.4, 0.6, 0.4, 0.1);
    }
}
