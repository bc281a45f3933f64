package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The knowledge Charles's ink carries.
 *
 * <p>Blood-ink marks its target with seconds of vision, growing with every
 * hit up to the configured maximum. The Manga Panel attaches to an inked
 * target for a while; as long as Charles sees it, he can sidestep its blows
 * and deals it more damage, both scaled by the seconds of ink.</p>
 */
public final class Foresight {

    /** Per-caster compound of target UUID → seconds of vision. */
    private static final String INK = "jjkf3:g_warstaff_ink";
    /** Sight-arc half angle, in degrees: the target must be this close to the caster's aim. */
    private static final double SIGHT_HALF_ANGLE = 70;
    /**
     * Sideways distance, in blocks, of a dodge step.
     */
    private static final double SIDESTEP = 1.6;

    /**
     * One panel per caster. nextDodge is a one-cell array so the dodge cooldown can change while
     * the record itself stays unchanged.
     */
    private record Panel(LivingEntity target, long expiresAt, long[] nextDodge) {}

    /**
     * Keyed by the caster's UUID, so a new panel replaces the caster's old one. Entries go away
     * through tick or forget.
     */
    private static final Map<UUID, Panel> PANELS = new HashMap<>();

    private Foresight() {}

    public static boolean isWarstaff(ItemStack stack) {
        return stack.m_150930_(JujutsucraftModItems.G_STAFF.get());
    }

    /** The vision Charles's ink draws on {@code target}, in seconds (0 = dry). */
    public static int ink (LivingEntity charles, Entity target) {
        // A target never inked has no key and reads as 0.
        return charles.getPersistentData()
            .m_128469_(INK)
            .m_128451_(target.m_20149_());
    }

    /** Every living inked target within {@code reach} of Charles, by entity id. */
    public static List<Integer> inkedAround (ServerPlayer charles, double reach) {
        CompoundTag ink = charles.getPersistentData().m_128469_(INK);
        List<Integer> ids = new ArrayList<>();
        // Keys are target UUID strings. A target that is unloaded, in another level or dead is
        // skipped but keeps its ink.
        for (String uuid : ink.m_128431_()) {
            // A stored count at or below zero is treated as dry.
            if (ink.m_128451_(uuid) <= 0) continue;
            try {
                Entity target = charles
                    .m_284548_()
                    .m_8791_(UUID.fromString(uuid));
                if (
                    target instanceof LivingEntity living &&
                    living.m_6084_() &&
                    living.m_20270_(charles) <= reach
                ) ids.add(target.m_19879_());
            } catch (IllegalArgumentException malformed) {
                // a key we can't read back into a uuid: skip it.
            }
        }
        return ids;
    }

    /**
     * Blood-ink bites the target: the seconds of vision it holds grow by
     * one, up to the configured maximum.
     */
    static void drawBlood (LivingEntity charles, LivingEntity target) {
        CompoundTag ink = charles.getPersistentData().m_128469_(INK);
        // One more second per bite, capped at maxForesight. With a cap of 5, a target already at 5
        // stays at 5.
        int seconds = Math.min(
            ink.m_128451_(target.m_20149_()) + 1,
            Jjkf3Config.charles().maxForesight()
        );
        ink.m_128405_(target.m_20149_(), seconds);
        // Puts the compound back in case it was only just created by the read above.
        charles.getPersistentData().m_128365_(INK, ink);
        if (charles instanceof ServerPlayer player) {
            player.m_5661_(
                Component.m_237110_("message.jjkf3.g_warstaff.ink",
                    new Object[] { target.m_5446_(), seconds }),
                true
            );
        }
    }

    /**
     * Manga Panel: attaches to the inked target and starts its forecast
     * until the duration runs out. An enemy the ink has never marked cannot
     * be panelled at all.
     *
     * @return whether the panel could be attached.
     */
    public static boolean attachPanel (
        LivingEntity charles,
        LivingEntity target
    ) {
        // Only a target with ink can be panelled, and nothing is stored otherwise.
        if (ink (charles, target) <= 0) return false;
        long expiry =
            charles.m_9236_().m_46467_() +
            Jjkf3Config.charles().panelDurationTicks();
        // The dodge cooldown starts at 0, so the first foreseen blow can be dodged at once.
        PANELS.put(charles.m_20148_(), new Panel(target, expiry, new long[] { 0 }));
        Forecasts.start(charles, target, expiry);
        charles
            .m_9236_()
            .m_5594_(
                null,
                target.m_20183_(),
                SoundEvents.f_11713_,
                SoundSource.PLAYERS,
                1.2f,
                0.8f
            );
        return true;
    }

    /** The enemy Charles's panel is currently attached to, if still alive and in his level. */
    public static Optional<LivingEntity> panelled (LivingEntity charles) {
        Panel panel = PANELS.get(charles.m_20148_());
        // An expired panel or a dead target is filtered out here, even before tick has removed it
        // from the map.
        if (
            panel == null ||
            panel.expiresAt() <= charles.m_9236_().m_46467_() ||
            !panel.target().m_6084_() ||
            panel.target().m_9236_() != charles.m_9236_()
        ) return Optional.empty();
        return Optional.of(panel.target());
    }

    /** Whether Charles's eyes can even find the target — the sight arc. */
    public static boolean sees (LivingEntity charles, LivingEntity target) {
        Vec3 toTarget = target.m_146892_().m_82546_(charles.m_146892_());
        // A mob's aim is built from its rotation fields; any other entity uses its view vector.
        Vec3 look = charles instanceof Mob mob
            ? Vec3.m_82498_(mob.m_146909_(), mob.m_6080_())
            : charles.m_20252_(1);
        // The dot product of two unit vectors is the cosine of the angle between them. At 70
        // degrees the limit is about 0.34, a 140 degree cone.
        double cos = toTarget.m_82541_().m_82526_(look.m_82541_());
        return (
            cos >= Math.cos(Math.toRadians(SIGHT_HALF_ANGLE)) &&
            charles.m_142582_(target)
        );
    }

    /** The seconds of foresight a mob Charles has on {@code other} — 0 unless panelled, seen and inked. */
    public static int foresightOn (LivingEntity charles, LivingEntity other) {
        // Only mob casters get foresight in combat; a player Charles always gets 0.
        if (!(charles instanceof Mob)) return 0;
        return panelled(charles)
            .filter(target -> target == other && sees(charles, target))
            .map(target -> ink(charles, target))
            .orElse(0);
    }

    /**
     * A foreseen blow lets Charles sidestep it, once per a cooldown that
     * depends on the seconds of vision.
     *
     * @return whether Charles slipped it.
     */
    static boolean dodge (LivingEntity charles, LivingEntity attacker) {
        int seconds = foresightOn(charles, attacker);
        Panel panel = PANELS.get(charles.m_20148_());
        long now = charles.m_9236_().m_46467_();
        // A dodge needs foresight on the attacker and the cooldown to have run out.
        if (seconds <= 0 || panel == null || panel.nextDodge()[0] > now) return false;
        // The cooldown is set before the move, so it is used up even if the step is blocked.
        panel.nextDodge()[0] =
            now +
            Jjkf3Config.charles().dodgeCooldownTicks(seconds);
        // Direction away from the attacker, flattened to the horizontal plane. If both stand on
        // the same column this vector is zero.
        Vec3 away = charles
            .m_20182_()
            .m_82546_(attacker.m_20182_())
            .m_82542_(1, 0, 1)
            .m_82541_();
        // Turning (x, z) into (-z, x) gives the horizontal perpendicular, and a random sign picks
        // left or right.
        Vec3 side = new Vec3(-away.f_82481_, 0, away.f_82479_).m_82490_(
            charles.m_217043_().m_188499_() ? SIDESTEP : -SIDESTEP
        );
        Vec3 to = charles.m_20182_().m_82549_(side);
        // Moves only if the shifted bounding box is free of collisions. The blow still counts as
        // dodged when the step is blocked.
        if (charles.m_9236_().m_45756_(charles, charles.m_20191_().m_82383_(side))) charles.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        charles
            .m_9236_()
            .m_5594_(
                null,
                charles.m_20183_(),
                SoundEvents.f_12315_,
                SoundSource.PLAYERS,
                1,
                1.4f
            );
        return true;
    }

    /** Foresight sharpens Charles's blows against the one he watches. */
    static float boosted (LivingEntity charles, LivingEntity target, float damage) {
        int seconds = foresightOn(charles, target);
        // Scales damage linearly. With 3 seconds and a bonus of 0.1 per second, 10 damage becomes
        // 13.
        return seconds <= 0
            ? damage
            : (float) (damage *
              (1 +
                  seconds *
                  Jjkf3Config.charles().damageBonusPerSecond()));
    }

    /** Drops panels that expired or whose target died. */
    static void tick (ServerLevel level) {
        // Expiry is checked against this level's game time for every panel, including panels whose
        // caster is in another level.
        PANELS
            .values()
            .removeIf(
                panel ->
                    panel.expiresAt() <= level.m_46467_() ||
                    !panel.target().m_6084_()
            );
    }

    /**
     * Ends both the panel and any forecast this caster began.
     */
    static void forget (Entity charles) {
        PANELS.remove(charles.m_20148_());
        Forecasts.endFrom(charles);
    }
}
