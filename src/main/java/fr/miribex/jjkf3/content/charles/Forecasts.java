package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.phantom.Phantoms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * The living foresights, one per forecast body (see {@link PlayerForecast}
 * and {@link MobForecast}).
 *
 * <p>Actions of a forecast player and blows and effects of a mob forecast's
 * ghost are deferred by the configured delay and replayed later; hits on a
 * body resync its forecast. Forecasts end on expiry, death, logout,
 * dimension change and server stop.</p>
 */
public final class Forecasts {
    private static final Map<UUID, Forecast> BY_TARGET = new HashMap<>();

    /** True while a deferred action is being replayed, so it is not deferred again. */
    private static boolean replaying;

    private Forecasts() {
    }

    /**
     * Starts a forecast on a player or a mob, or extends the one already
     * running on the target.
     */
    static void start(LivingEntity charles, LivingEntity target, long until) {
        // A running forecast is only extended, so its delay stays the one read when it started.
        Forecast existing = BY_TARGET.get(target.m_20148_());
        if (existing != null) {
            existing.extend(until);
            return;
        }
        int delay = Jjkf3Config.charles().forecastDelayTicks();
        // Phantoms are never forecast.
        if (Phantoms.isPhantom(target)) {
            return;
        }
        if (target instanceof ServerPlayer player) {
            BY_TARGET.put(target.m_20148_(), PlayerForecast.start(player, charles.m_20148_(), until, delay));
        } else if (target instanceof Mob mob) {
            // A mob forecast may fail to start; then nothing is recorded.
            MobForecast.start(mob, charles.m_20148_(), until, delay)
                    .ifPresent(forecast -> BY_TARGET.put(target.m_20148_(), forecast));
        }
    }

    /** The forecast seated on this body, if any. */
    static Optional<Forecast> of(Entity target) {
        // The body check keeps a stale entry from matching a different entity that shares the
        // UUID.
        return Optional.ofNullable(BY_TARGET.get(target.m_20148_()))
                .filter(forecast -> forecast.body() == target);
    }

    /** True while this player is being forecast. */
    public static boolean isForecasting(ServerPlayer player) {
        return of(player).isPresent();
    }

    /**
     * Defers a forecast player's action by the delay. Returns false while
     * replaying or when the player has no forecast.
     */
    public static boolean defer(ServerPlayer player, Runnable action) {
        if (replaying) {
            return false;
        }
        Optional<PlayerForecast> forecast = playerForecast(player);
        // The action is wrapped so that it runs with replaying set and is not deferred again.
        forecast.ifPresent(each -> each.defer(player.m_284548_().m_46467_(), () -> replay(action)));
        return forecast.isPresent();
    }

    private static void replay(Runnable action) {
        replaying = true;
        try {
            action.run();
        } finally {
            replaying = false;
        }
    }

    /** Passes a player's movement to their forecast, unless it is a replay. */
    public static void observeMove(ServerPlayer player, double x, double y, double z,
                                   float yRot, float xRot, boolean moved, boolean turned) {
        if (!replaying) {
            playerForecast(player).ifPresent(forecast -> forecast.observeMove(x, y, z, yRot, xRot, moved, turned));
        }
    }

    public static void observeCrouch(ServerPlayer player, boolean crouching) {
        if (!replaying) {
            playerForecast(player).ifPresent(forecast -> forecast.observeCrouch(crouching));
        }
    }

    /** Passes a player's swing to their forecast, unless it is a replay. */
    public static void observeSwing(ServerPlayer player) {
        if (!replaying) {
            playerForecast(player).ifPresent(PlayerForecast::observeSwing);
        }
    }

    /** Passes a player's held slot change to their forecast, unless it is a replay. */
    public static void observeHeldSlot(ServerPlayer player, int slot) {
        if (!replaying) {
            playerForecast(player).ifPresent(forecast -> forecast.observeHeldSlot(slot));
        }
    }

    private static Optional<PlayerForecast> playerForecast(ServerPlayer player) {
        return of(player).filter(PlayerForecast.class::isInstance).map(PlayerForecast.class::cast);
    }

    /** Passes the technique key of a forecast player to their forecast. */
    public static void forecastTechniqueKey(ServerPlayer player, boolean pressed) {
        playerForecast(player).ifPresent(forecast -> forecast.techniqueKey(pressed));
    }

    /** The mob forecast whose ghost this phantom is, if any. */
    private static Optional<MobForecast> ofGhost(Entity entity) {
        // Scans every forecast, so the empty map and non-phantom checks come first to skip it.
        if (BY_TARGET.isEmpty() || !Phantoms.isPhantom(entity)) {
            return Optional.empty();
        }
        return BY_TARGET.values().stream()
                .filter(MobForecast.class::isInstance)
                .map(MobForecast.class::cast)
                .filter(forecast -> forecast.isGhostOf(entity))
                .findFirst();
    }

    /** The mob forecast seated on this body, if any. */
    private static Optional<MobForecast> ofPuppet(Entity body) {
        return BY_TARGET.isEmpty()
                ? Optional.empty()
                : of(body).filter(MobForecast.class::isInstance).map(MobForecast.class::cast);
    }

    /**
     * Defers a blow from a mob forecast's ghost on a living target. Returns
     * whether it was deferred.
     */
    public static boolean deferBlow(Mob attacker, Entity target) {
        Optional<MobForecast> forecast = target instanceof LivingEntity
                ? ofGhost(attacker) : Optional.empty();
        // The cast is sound because a forecast is only present when the target is living.
        forecast.ifPresent(each -> each.deferBlow(attacker.m_9236_().m_46467_(), (LivingEntity) target));
        return forecast.isPresent();
    }

    /** Defers a new effect on a mob forecast's ghost. */
    static void effectAdded(LivingEntity entity, MobEffectInstance added) {
        ofGhost(entity).ifPresent(forecast -> forecast.deferEffect(entity.m_9236_().m_46467_(), added));
    }

    /** Lends the target of a forecast mob body, server side only. */
    public static void lendTarget(LivingEntity body) {
        if (body.m_9236_().m_5776_()) {
            return;
        }
        ofPuppet(body).ifPresent(MobForecast::lendTarget);
    }

    /** Takes back the lent target of a forecast mob body, server side only. */
    public static void takeTargetBack(LivingEntity body) {
        if (body.m_9236_().m_5776_()) {
            return;
        }
        ofPuppet(body).ifPresent(MobForecast::takeTargetBack);
    }

    /** A strike on the body resyncs its forecast. */
    static void struck(LivingEntity body) {
        of(body).ifPresent(forecast -> forecast.struck(body.m_9236_().m_46467_()));
    }

    static void end(Entity target) {
        // The entry is removed before end() runs, so an end that fires events cannot find it
        // again.
        Forecast forecast = BY_TARGET.remove(target.m_20148_());
        if (forecast != null) {
            forecast.end();
        }
    }

    /** Ends every forecast cast by this entity. */
    static void endFrom(Entity charles) {
        // Collected into a list first, since end() removes entries from the map being streamed.
        List<Forecast> his = BY_TARGET.values().stream()
                .filter(forecast -> forecast.charles().equals(charles.m_20148_()))
                .toList();
        his.forEach(forecast -> end(forecast.body()));
    }

    static void tick(MinecraftServer server) {
        // Iterates over a copy because end() and ticks may change the map.
        for (Forecast forecast : List.copyOf(BY_TARGET.values())) {
            long now = forecast.body().m_9236_().m_46467_();
            if (forecast.isOver(now)) {
                end(forecast.body());
                continue;
            }
            forecast.tick(server, now);
        }
    }

    static void clear() {
        List.copyOf(BY_TARGET.values()).forEach(forecast -> end(forecast.body()));
    }
}
