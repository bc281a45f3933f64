package fr.miribex.jjkf3.veil;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.VeilSettings;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.OwnVeilsPacket;
import fr.miribex.jjkf3.network.VeilsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.procedures.CanPassThroughBarriersProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Creates, sustains, enforces and removes veils.
 */
public final class Veils {
    private static final int UPKEEP_INTERVAL = 20;

    /**
     * Minimum jjc level needed to cast a veil.
     */
    private static final int GRADE_TWO = 9;

    /**
     * Extra distance from the wall within which a blast still reaches the veil.
     */
    private static final double SURFACE_TOLERANCE = 1.5;
    /**
     * How far an intruder is pushed back past the wall, so that pushing does not re-trigger on the next tick.
     */
    private static final double PUSH_MARGIN = 0.7;

    /**
     * Radius at which upkeep equals the configured base rate.
     */
    private static final double STANDARD_RADIUS = 16.0;
    /**
     * Fraction added to cost and health per condition.
     */
    private static final double CONDITION_STRENGTH = 0.5;

    /**
     * Which side of each veil every entity was on last tick. Weak keys, so dropped entities are forgotten.
     */
    private static final Map<LivingEntity, Map<UUID, Boolean>> SIDES = new WeakHashMap<>();

    private Veils() {}

    /**
     * What a caster asks for.
     *
     * @param radius
     *            the requested radius, in blocks; clamped to the configured bounds
     * @param entry
     *            the test applied to entities entering
     * @param exit
     *            the test applied to entities leaving
     * @param barred
     *            names that may never enter
     * @param visibility
     *            how the wall is drawn
     */
    public record Spec(double radius, VeilRule entry, VeilRule exit, List<String> barred, Veil.Visibility visibility) {
        /**
         * One per restricting test, plus one per barred name.
         */
        public int conditionCount() {
            return (entry.restricts() ? 1 : 0) + (exit.restricts() ? 1 : 0) + barred.size();
        }
    }

    public enum Refusal {
        /**
         * Veils are disabled in this level.
         */
        DISABLED,
        /**
         * The caster's level is too low.
         */
        GRADE,
        /**
         * Not enough cursed energy.
         */
        ENERGY
    }

    /**
     * The outcome of a cast: either the veil that stands, or the reason it was refused.
     */
    public record Result(Optional<Veil> veil, Optional<Refusal> refusal) {
        static Result refused(Refusal refusal) {
            return new Result(Optional.empty(), Optional.of(refusal));
        }
    }

    /**
     * Raises a veil for {@code caster}.
     *
     * @param support
     *            the anchor block, or {@code null} for a veil sustained by the caster
     */
    public static Result create(ServerPlayer caster, Spec spec, @Nullable BlockPos support) {
        ServerLevel level = caster.m_284548_();
        VeilSettings settings = Jjkf3Config.veils();
        if (!Jjkf3Features.VEILS.isEnabled(level)) {
            return Result.refused(Refusal.DISABLED);
        }
        Optional<JjcPlayer> jjc = JjcPlayer.of(caster);
        if (jjc.map(JjcPlayer::level).orElse(0) < GRADE_TWO && !caster.m_7500_()) {
            return Result.refused(Refusal.GRADE);
        }
        // The requested radius is clamped to [minRadius, maxRadius] before cost and health are
        // computed, as upkeep(Spec) does.
        double radius = Math.max(settings.minRadius(), Math.min(spec.radius(), settings.maxRadius()));
        double castCost = upkeep(radius, spec.conditionCount(), settings) * settings.castCostSeconds();
        if (!caster.m_7500_() && jjc.map(JjcPlayer::cursedEnergy).orElse(0.0) < castCost) {
            return Result.refused(Refusal.ENERGY);
        }
        // Creative casters pay nothing; a caster with no jjc data can only get here in creative.
        jjc.ifPresent(energy -> energy.changeCursedEnergy(caster.m_7500_() ? 0 : -castCost));
        Vec3 center = support != null ? Vec3.m_82539_(support) : caster.m_20182_();
        // Health grows linearly with radius and by half per condition: with 2 per block, radius 16
        // and 2 conditions gives 2 * 16 * 2 = 64.
        float health = (float) (settings.healthPerBlock() * radius * (1.0 + CONDITION_STRENGTH * spec.conditionCount()));
        Veil veil = new Veil(UUID.randomUUID(), center, radius,
                caster.m_20148_(), caster.getPersistentData().m_128459_("friend_num"), support,
                spec.entry(), spec.exit(), spec.barred(), spec.visibility(), level.m_46467_(), health);
        raise(level, veil);
        return new Result(Optional.of(veil), Optional.empty());
    }

    private static void raise(ServerLevel level, Veil veil) {
        VeilsData.of(level).add(veil);
        chant(level, veil.center(), veil.radius());
        sync(level);
    }

    /**
     * Tears a veil down.
     *
     * @param shattered {@code true} to play the shattering sound and particles
     */
    public static void remove(ServerLevel level, Veil veil, boolean shattered) {
        VeilsData.of(level).remove(veil.id());
        if (shattered) {
            Vec3 top = veil.center().m_82520_(0.0, veil.radius() * 0.8, 0.0);
            level.m_6263_(null, top.f_82479_, top.f_82480_, top.f_82481_, SoundEvents.f_11983_,
                    SoundSource.BLOCKS, 4.0F, 0.5F);
            level.m_8767_(ParticleTypes.f_123765_, top.f_82479_, top.f_82480_, top.f_82481_, 120,
                    veil.radius() / 2.0, veil.radius() / 4.0, veil.radius() / 2.0, 0.05);
        }
        sync(level);
    }

    public static List<Veil> in(ServerLevel level) {
        return VeilsData.of(level).veils();
    }

    /**
     * Every standing veil {@code player} owns, across all levels.
     */
    public static List<OwnVeilsPacket.Entry> owned(ServerPlayer player) {
        VeilSettings settings = Jjkf3Config.veils();
        List<OwnVeilsPacket.Entry> owned = new ArrayList<>();
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            for (Veil veil : in(level)) {
                if (veil.owner().equals(player.m_20148_())) {
                    boolean anchored = veil.support() != null;
                    owned.add(new OwnVeilsPacket.Entry(veil.id(), level.m_46472_().m_135782_().toString(),
                            veil.center(), veil.radius(), veil.entry(), veil.exit(), anchored,
                            anchored ? 0 : upkeep(veil.radius(), veil.conditions(), settings)));
                }
            }
        }
        return owned;
    }

    /**
     * Sends {@code player} the list of veils he owns.
     */
    public static void sendOwned(ServerPlayer player) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OwnVeilsPacket(owned(player)));
    }

    /**
     * Shatters {@code player}'s own veil with the given id, in whichever level it stands.
     *
     * @return whether one was found and destroyed
     */
    public static boolean destroy(ServerPlayer player, UUID id) {
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            for (Veil veil : in(level)) {
                if (veil.id().equals(id) && veil.owner().equals(player.m_20148_())) {
                    remove(level, veil, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Upkeep pass: an unanchored veil stays up only while its owner is in this level, within four radii of its
     * center, and can pay the upkeep. Anchored ones fall with their support block.
     */
    public static void tick(ServerLevel level) {
        // Upkeep is checked once every 20 game ticks, so the configured per-second cost is charged
        // about once a second.
        if (level.m_46467_() % UPKEEP_INTERVAL != 0) {
            return;
        }
        VeilSettings settings = Jjkf3Config.veils();
        // in() returns a copy, so removing veils during this loop is safe for the iteration.
        for (Veil veil : in(level)) {
            // Turning the feature off takes every veil down silently at the next upkeep check.
            if (!Jjkf3Features.VEILS.isEnabled(level)) {
                remove(level, veil, false);
            } else if (veil.support() != null) {
                if (!level.m_8055_(veil.support()).m_60713_(VeilSupport.block())) {
                    remove(level, veil, true);
                }
            } else if (!upkeep(level, veil, settings)) {
                remove(level, veil, false);
            }
        }
    }

    private static boolean upkeep(ServerLevel level, Veil veil, VeilSettings settings) {
        Entity owner = level.m_8791_(veil.owner());
        if (!(owner instanceof Player player)
                || player.m_20238_(veil.center()) > Math.pow(veil.radius() * 4.0, 2.0)) {
            return false;
        }
        if (player.m_7500_()) {
            return true;
        }
        Optional<JjcPlayer> jjc = JjcPlayer.of(player);
        double cost = upkeep(veil.radius(), veil.conditions(), settings);
        if (jjc.map(JjcPlayer::cursedEnergy).orElse(0.0) < cost) {
            return false;
        }
        // get() cannot fail here, since an empty jjc reads as 0 energy and returned false above
        // unless the cost is zero or less.
        jjc.get().changeCursedEnergy(-cost);
        return true;
    }

    /**
     * The cost of casting {@code spec}, under the current settings.
     */
    public static double castCost(Spec spec) {
        return upkeep(spec) * Jjkf3Config.veils().castCostSeconds();
    }

    /**
     * What {@code spec} costs per upkeep cycle.
     */
    public static double upkeep(Spec spec) {
        VeilSettings settings = Jjkf3Config.veils();
        double radius = Math.max(settings.minRadius(), Math.min(spec.radius(), settings.maxRadius()));
        return upkeep(radius, spec.conditionCount(), settings);
    }

    static double upkeep(double radius, int conditions, VeilSettings settings) {
        // Cost scales with the square root of radius: radius 64 is twice the base rate per
        // condition factor, and radius 4 is half.
        double size = Math.sqrt(radius / STANDARD_RADIUS);
        return settings.upkeepPerSecond() * size * (1.0 + CONDITION_STRENGTH * conditions);
    }

    /**
     * Stops entities from crossing a veil's wall against its rules: the side each entity was on last tick is
     * remembered, and a forbidden crossing puts it back on that side.
     */
    public static void enforce(LivingEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        List<Veil> veils = in(level);
        // With no veils in the level, side memory is dropped so that it does not grow stale.
        if (veils.isEmpty()) {
            SIDES.remove(entity);
            return;
        }
        Map<UUID, Boolean> sides = SIDES.computeIfAbsent(entity, key -> new HashMap<>());
        Vec3 body = entity.m_20182_().m_82520_(0.0, entity.m_20206_() / 2.0F, 0.0);
        for (Veil veil : veils) {
            boolean inside = veil.contains(body);
            // The first sighting only records the side, so an entity already inside when a veil is
            // raised is never pushed out.
            Boolean before = sides.put(veil.id(), inside);
            // The rule is checked for the direction of travel: a new inside value means entering,
            // otherwise leaving.
            if (before == null || before == inside || passesFreely(entity) || veil.lets(entity, inside)) {
                continue;
            }
            pushBack(entity, veil, before);
            // The remembered side is reset to the side the entity came from, so the next tick
            // compares against it again.
            sides.put(veil.id(), before);
        }
    }

    static boolean passesFreely(Entity entity) {
        return CanPassThroughBarriersProcedure.execute(entity);
    }

    private static void pushBack(LivingEntity entity, Veil veil, boolean inside) {
        Vec3 body = entity.m_20182_().m_82520_(0.0, entity.m_20206_() / 2.0F, 0.0);
        Vec3 outward = body.m_82546_(veil.center());
        // An entity at the exact center has no outward direction, so +X is used instead of
        // normalising a zero vector.
        Vec3 direction = outward.m_82556_() < 1.0E-6 ? new Vec3(1, 0, 0) : outward.m_82541_();
        double distance = inside ? veil.radius() - PUSH_MARGIN : veil.radius() + PUSH_MARGIN;
        Vec3 target = veil.center().m_82549_(direction.m_82490_(distance)).m_82492_(0.0, entity.m_20206_() / 2.0F, 0.0);
        entity.m_20256_(Vec3.f_82478_);
        // The entity is not moved below its current feet height, to avoid pushing it into the
        // ground, unless keeping that height would leave it on the wrong side of the wall.
        Vec3 kept = new Vec3(target.f_82479_, Math.max(target.f_82480_, entity.m_20186_()), target.f_82481_);
        if (veil.contains(kept.m_82520_(0.0, entity.m_20206_() / 2.0F, 0.0)) != inside) {
            kept = target;
        }
        entity.m_6021_(kept.f_82479_, kept.f_82480_, kept.f_82481_);
        if (entity instanceof Player player) {
            player.m_5661_(Component.m_237115_(inside ? "message.jjkf3.veil.cannot_leave" : "message.jjkf3.veil.cannot_enter"), true);
        }
    }

    /**
     * Wears down the veils whose wall lies within reach of a blast; those at zero health shatter. Blasts from an
     * attacker passing freely do nothing.
     */
    public static void onBlast(ServerLevel level, Vec3 point, double blockDamage, double range, Entity attack) {
        if (blockDamage <= 0 || passesFreely(attack)) {
            return;
        }
        VeilSettings settings = Jjkf3Config.veils();
        for (Veil veil : in(level)) {
            // Distance is measured to the spherical wall, so blasts deep inside or far outside do
            // not reach it.
            double fromWall = Math.abs(point.m_82554_(veil.center()) - veil.radius());
            if (fromWall > range + SURFACE_TOLERANCE) {
                continue;
            }
            veil.damage((float) (blockDamage * settings.blastDamage()));
            // The veil changed in place, so the saved data is marked dirty for the new health to
            // persist.
            VeilsData.of(level).m_77762_();
            if (veil.health() <= 0) {
                remove(level, veil, true);
            }
        }
    }

    // Tells players within twice the radius that a veil was chanted, and plays its sound.
    private static void chant(ServerLevel level, Vec3 center, double radius) {
        for (ServerPlayer player : level.m_6907_()) {
            // Squared distance under radius squared times 4 means within twice the radius.
            if (player.m_20238_(center) < radius * radius * 4.0) {
                player.m_5661_(Component.m_237115_("message.jjkf3.veil.chant"), true);
            }
        }
        level.m_6263_(null, center.f_82479_, center.f_82480_ + radius / 2.0, center.f_82481_, (SoundEvent) SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 3.0F, 0.6F);
    }

    /**
     * Refreshes the clients' view of the veils standing in {@code level}.
     */
    public static void sync(ServerLevel level) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), VeilsPacket.of(in(level)));
    }

    /**
     * Sends {@code player} the veils standing in his current level.
     */
    public static void showTo(ServerPlayer player) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), VeilsPacket.of(in(player.m_284548_())));
    }
}
