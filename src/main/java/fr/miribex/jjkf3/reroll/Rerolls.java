package fr.miribex.jjkf3.reroll;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.prison.PrisonRealm;
import fr.miribex.jjkf3.sukuna.InnerWorld;
import fr.miribex.jjkf3.sukuna.Separation;
import fr.miribex.jjkf3.sukuna.Takeover;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side reroll engine: rolling a fresh technique, saving one to a slot
 * and pulling one back out.
 */
public final class Rerolls {

    private Rerolls() {
    }

    /** Reasons an action can be refused, mapped to lang keys by {@link #message()}. */
    public enum Refusal {
        /** The feature is off for this world. */
        DISABLED,
        /** No reroll left to spend. */
        NO_REROLLS,
        /** There is no other technique on the roll, only the one already held. */
        NOTHING_TO_DRAW,
        /** The player is possessed, separated, visiting the inner world or imprisoned right now. */
        UNAVAILABLE,
        /** The requested slot is not unlocked yet. */
        LOCKED_SLOT,
        /** The requested slot exists but holds no technique. */
        EMPTY_SLOT,
        /** No recorded technique matches the one the player holds. */
        NOTHING_TO_SAVE,
        /** Equipping again too soon. */
        COOLDOWN;

        /** The localized feedback message shown to the player. */
        public Component message() {
            return Component.m_237115_("message.jjkf3.reroll.refused."
                    + name().toLowerCase(Locale.ROOT));
        }
    }

    /** The outcome of a reroll action: what came out, or why nothing did. */
    public record Result(Optional<Draw> draw, Optional<Refusal> refusal) {

        static Result of(Draw draw) {
            return new Result(Optional.of(draw), Optional.empty());
        }

        static Result refused(Refusal reason) {
            return new Result(Optional.empty(), Optional.of(reason));
        }

        /** True if the action went through. */
        public boolean succeeded() {
            return draw.isPresent();
        }
    }

    /**
     * This is 12,000 ticks, which is ten minutes at 20 ticks per second.
     */
    private static final int REVEAL_TIMEOUT_TICKS = 12_000;

    /** Whether this world runs the reroll system at all. */
    public static boolean isEnabled(ServerPlayer player) {
        return Jjkf3Features.REROLLS.isEnabled(player.m_9236_());
    }

    /** Hands out the one-time starting rerolls to a player who has not received them yet. */
    public static void welcome(ServerPlayer player) {
        RerollProfile profile = RerollProfile.of(player);
        // The started flag is set before the rerolls are added, so the grant happens only once per
        // player.
        if (!isEnabled(player) || profile.hasStarted()) return;
        profile.markStarted();
        profile.setRerolls(profile.rerolls() + Jjkf3Config.rerolls().startingRerolls());
    }

    /** Whether the player still has its free first draw: no technique recorded, pending or held. */
    public static boolean hasFreeDraw(ServerPlayer player) {
        RerollProfile profile = RerollProfile.of(player);
        return profile.current().isEmpty()
                && profile.pending().isEmpty()
                && currentTechnique(player).isEmpty()
                && JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() == 0).isPresent();
    }

    /** Rolls a fresh technique on the given side, spending a reroll unless the draw is free. */
    public static Result draw(ServerPlayer player, Draw.Side side) {
        if (!isEnabled(player)) return Result.refused(Refusal.DISABLED);
        if (isBusy(player)) return Result.refused(Refusal.UNAVAILABLE);

        RerollProfile profile = RerollProfile.of(player);
        // The free-draw check is taken before the roll, because setPending below ends the free
        // state.
        boolean free = hasFreeDraw(player);
        if (!free && profile.rerolls() <= 0) return Result.refused(Refusal.NO_REROLLS);

        // A roll that is still pending counts as held, so a second draw cannot hand out the same
        // technique again.
        Optional<PlayableTechnique> current = profile.pending()
                .map(Draw::technique)
                .or(() -> currentTechnique(player));
        Optional<Draw> drawn = new TechniquePool(Jjkf3Config.rerolls())
                .draw(player.m_217043_(), side, current);
        if (drawn.isEmpty()) return Result.refused(Refusal.NOTHING_TO_DRAW);

        Draw draw = drawn.get();
        // The reroll is charged only after the pool produced a technique, so a refused roll costs
        // nothing.
        if (!free) profile.setRerolls(profile.rerolls() - 1);
        profile.setPending(draw, player.m_284548_().m_46467_());
        record(player, RerollHistory.Kind.DRAW, draw);
        return Result.of(draw);
    }

    /** Applies the pending roll, if there is one. */
    public static void settle(ServerPlayer player) {
        RerollProfile profile = RerollProfile.of(player);
        Optional<Draw> pending = profile.pending();
        if (pending.isEmpty()) return;

        // The pending roll is cleared before it is applied, so a later settle cannot apply it
        // twice.
        profile.clearPending();
        TechniqueGrant.apply(player, pending.get(), true);
        profile.setCurrent(pending.get());
    }

    /** Reveals a pending roll nobody looked at, so it is never lost. */
    public static void tick(ServerPlayer player) {
        RerollProfile profile = RerollProfile.of(player);
        if (profile.pending().isPresent()
                && player.m_284548_().m_46467_() - profile.pendingSince() >= REVEAL_TIMEOUT_TICKS) {
            settle(player);
        }
    }

    /** Saves the currently equipped technique into an unlocked slot, free. */
    public static Result save(ServerPlayer player, int slot) {
        // Any pending roll is applied first, so save and equip work on the technique the player
        // really holds.
        settle(player);
        RerollProfile profile = RerollProfile.of(player);
        // The settle above runs even when the feature is disabled.
        if (!isEnabled(player)) return Result.refused(Refusal.DISABLED);
        if (slot < 0 || slot >= profile.unlockedSlots()) return Result.refused(Refusal.LOCKED_SLOT);

        // The recorded current draw is saved only when it still matches the technique the player
        // actually holds. This blocks saving a stale record after the technique was changed by
        // other means.
        Optional<Draw> current = profile.current()
                .filter(draw -> currentTechnique(player).filter(draw.technique()::equals).isPresent());
        if (current.isEmpty()) return Result.refused(Refusal.NOTHING_TO_SAVE);

        profile.save(slot, current.get());
        return Result.of(current.get());
    }

    /** Installs a saved technique, charging the equip cooldown. */
    public static Result equip(ServerPlayer player, int slot) {
        settle(player);
        RerollProfile profile = RerollProfile.of(player);
        if (!isEnabled(player)) return Result.refused(Refusal.DISABLED);
        if (isBusy(player)) return Result.refused(Refusal.UNAVAILABLE);
        if (slot < 0 || slot >= profile.unlockedSlots()) return Result.refused(Refusal.LOCKED_SLOT);

        Optional<Draw> saved = profile.slots().get(slot);
        if (saved.isEmpty()) return Result.refused(Refusal.EMPTY_SLOT);

        long now = player.m_284548_().m_46467_();
        // A lastEquip of 0 means the player has never equipped, so there is no cooldown yet.
        if (profile.lastEquip() > 0 && now - profile.lastEquip()
                < Jjkf3Config.rerolls().equipCooldownTicks()) {
            return Result.refused(Refusal.COOLDOWN);
        }

        // costume is false here, so items flagged as distributed are cleared from the inventory
        // when equipping.
        TechniqueGrant.apply(player, saved.get(), false);
        profile.setCurrent(saved.get());
        profile.setLastEquip(now);
        record(player, RerollHistory.Kind.EQUIP, saved.get());
        return Result.of(saved.get());
    }

    /**
     * Admin grant: sets a technique directly, turning the free draw off
     * without touching any reroll currency.
     */
    public static Draw grant(ServerPlayer player, PlayableTechnique technique, Draw.Side side) {
        // A technique that no configured pool carries is recorded as COMMON.
        Rarity rarity = new TechniquePool(Jjkf3Config.rerolls()).rarityOf(technique).orElse(Rarity.COMMON);
        Draw draw = new Draw(technique, rarity, side, Draw.Traits.NONE);
        TechniqueGrant.apply(player, draw, true);
        RerollProfile.of(player).setCurrent(draw);
        record(player, RerollHistory.Kind.ADMIN, draw);
        return draw;
    }

    private static boolean isBusy(ServerPlayer player) {
        return Takeover.isPossessed(player) || Separation.isSeparated(player)
                || InnerWorld.isVisiting(player) || PrisonRealm.isImprisoned(player);
    }

    private static Optional<PlayableTechnique> currentTechnique(ServerPlayer player) {
        return JjcPlayer.of(player).flatMap(jjc -> PlayableTechnique.byId(jjc.innateTechnique()));
    }

    private static void record(ServerPlayer player, RerollHistory.Kind kind, Draw draw) {
        // The time is wall-clock milliseconds rather than game time, so history order does not
        // depend on the world.
        RerollHistory.of(player.f_8924_).record(new RerollHistory.Entry(
                System.currentTimeMillis(), player.m_20148_(), player.m_36316_().getName(),
                kind, draw.technique().id(), draw.rarity().name()));
    }
}
