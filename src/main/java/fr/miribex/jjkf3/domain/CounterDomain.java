package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcAdvancements;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.limb.Handless;
import fr.miribex.jjkf3.progression.PlayerProgress;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Counter Domain: a player who wants it casts their own domain automatically when a hostile
 * domain is near, and the charge is held while the cast runs. A strong Neutralization catch
 * triggers an immediate attempt.
 */
public final class CounterDomain {

    /** Remaining ticks of the charge hold; absent while not charging. */
    private static final String CHARGING = "jjkf3:counter_domain";

    /** Neutralization amplifier from which a catch triggers an attempt. */
    private static final int DOMAIN_MARK = 10;

    /** Longest the charge is held, in ticks. */
    private static final int MAX_HOLD_TICKS = 100;

    /** Brain damage amplifier from which the cast is blocked. */
    private static final int SEVERE_BRAIN_DAMAGE = 2;

    /** Ticks between attempts while not charging. */
    private static final int RETRY_INTERVAL = 10;

    /** Game time of the last warning — sent once per {@link #WARNING_INTERVAL}, not per tick. */
    private static final String WARNED = "jjkf3:counter_domain_warned";

    /** Minimum ticks between warnings. */
    private static final int WARNING_INTERVAL = 100;

    private CounterDomain() {}

    /** Tries a counter domain when a Neutralization mark reaches {@link #DOMAIN_MARK}. */
    public static void onCaught(ServerPlayer player, MobEffectInstance mark) {
        if (mark.m_19564_() >= DOMAIN_MARK) {
            attempt(player);
        }
    }

    /**
     * Tries to cast the domain. When a prerequisite is missing, its warning is shown on the
     * action bar at most once per {@link #WARNING_INTERVAL}. Returns whether the cast started.
     */
    static boolean attempt(ServerPlayer player) {
        // Checks that need no warning come first, so the player is only warned when a hostile
        // domain is actually near.
        if (!isWanted(player) || player.getPersistentData().m_128451_(CHARGING) > 0
                || !player.m_6084_() || player.m_5833_()
                || JjcDomains.hasDomain(player)
                || hostileDomainNear(player) == null) {
            return false;
        }
        String obstacle = obstacle(player);
        if (obstacle != null) {
            warn(player, obstacle);
            return false;
        }
        // Don't interrupt a technique already being cast.
        if (JjcEntity.of(player).isCastingTechnique()) {
            return false;
        }
        boolean cast = JjcPlayer.of(player)
                .map(jjc -> jjc.castMove(20)).orElse(false);
        if (cast) {
            player.getPersistentData().m_128405_(CHARGING, MAX_HOLD_TICKS);
            // A successful cast resets the warning throttle so the next failure is reported at
            // once.
            player.getPersistentData().m_128473_(WARNED);
            player.m_5661_(Component.m_237115_("message.jjkf3.counter_domain"), true);
        } else {
            warn(player, player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                    ? "cooldown"
                    : "refused");
        }
        return cast;
    }

    /** The first unmet prerequisite as a message suffix, or null when none is missing. */
    private static String obstacle(ServerPlayer player) {
        if (!JjcAdvancements.isDone(player, JjcAdvancements.DOMAIN_EXPANSION_MASTERY)) {
            return "no_mastery";
        }
        if (player.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())) {
            return "burnout";
        }
        if (Handless.is(player)) {
            return "handless";
        }
        MobEffectInstance brain = player.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
        // Brain damage below amplifier 2 does not block the cast.
        return brain != null && brain.m_19564_() >= SEVERE_BRAIN_DAMAGE ? "brain_damage" : null;
    }

    /** Shows the warning for {@code reason}, at most once per {@link #WARNING_INTERVAL}. */
    private static void warn(ServerPlayer player, String reason) {
        long now = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData();
        // With a last warning at game time 1000, the next one can show from 1100.
        if (!data.m_128441_(WARNED) || now - data.m_128454_(WARNED) >= WARNING_INTERVAL) {
            data.m_128356_(WARNED, now);
            player.m_5661_(Component.m_237115_("message.jjkf3.counter_domain." + reason), true);
        }
    }

    /**
     * Called every player tick from {@link DomainEvents}. While not charging, retries every
     * {@link #RETRY_INTERVAL} ticks; while charging, holds the charge as long as the domain cast
     * is running and the budget lasts, then releases it.
     */
    public static void tick(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int left = data.m_128451_(CHARGING);
        if (left <= 0) {
            if (player.f_19797_ % RETRY_INTERVAL == 0) {
                attempt(player);
            }
            return;
        }
        JjcEntity jjc = JjcEntity.of(player);
        // Requiring more than 1 tick left means a budget of 100 ends after 99 held ticks, clearing
        // the key on the last.
        boolean charging = left > 1
                && !JjcDomains.hasDomain(player)
                && jjc.isCastingTechnique()
                && JjcSkill.slot(jjc.skill()) == 20;
        // The charge hold is written every tick, so it is released the same tick any condition
        // fails.
        jjc.setChargeHeld(charging);
        if (charging) {
            data.m_128405_(CHARGING, left - 1);
        } else {
            data.m_128473_(CHARGING);
        }
    }

    /** Whether the feature is on and the player wants counter domains. */
    public static boolean isWanted(ServerPlayer player) {
        return Jjkf3Features.COUNTER_DOMAIN.isEnabled(player.m_9236_())
                && PlayerProgress.of(player).wantsCounterDomain();
    }

    /**
     * A non-allied entity with a domain within twice the domain radius, or {@code null} when
     * there is none.
     */
    static LivingEntity hostileDomainNear(ServerPlayer player) {
        // The search box grows the player's bounding box by twice the domain radius on every side.
        double reach = JjcDomains.radius(player.m_9236_()) * 2;
        AABB area = player.m_20191_().m_82400_(reach);
        return player.m_9236_()
                .m_6443_(LivingEntity.class, area, caster -> caster != player
                        && JjcDomains.hasDomain(caster)
                        && !JjcEntity.of(caster).isAllyOf(player))
                .stream().findFirst().orElse(null);
    }
}
