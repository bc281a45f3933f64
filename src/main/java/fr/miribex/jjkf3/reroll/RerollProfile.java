package fr.miribex.jjkf3.reroll;

import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * Typed view over a player's reroll progress section.
 *
 * Layout:
 * <pre>
 * Rerolls = 3                  ; spendable rerolls
 * Started = true               ; received the one-time starting rerolls
 * UnlockedSlots = 1            ; saved slots the player owns (0..3)
 * LastEquip = 1200             ; game time of the last equip, for the cooldown
 * Current = { ... }
 * Saved   = [ {...}, {...}, {...} ]
 * Pending = { ... }            ; roll awaiting reveal
 * PendingSince = 1200          ; game time of that roll
 * </pre>
 */
public final class RerollProfile {

    /** The hard cap on saved slots. */
    public static final int MAX_SLOTS = 3;

    private static final String REROLLS = "Rerolls";
    private static final String UNLOCKED = "UnlockedSlots";
    private static final String SAVED = "Saved";
    private static final String CURRENT = "Current";
    private static final String STARTED = "Started";
    private static final String LAST_EQUIP = "LastEquip";
    private static final String PENDING = "Pending";
    private static final String PENDING_SINCE = "PendingSince";

    /**
     * This is the player's own progress section, shared by reference. Every setter writes straight
     * into it, with no copy and no separate save step.
     */
    private final CompoundTag data;

    private RerollProfile(CompoundTag data) {
        this.data = data;
    }

    /** The reroll profile of a player, creating its section on first access. */
    public static RerollProfile of(Player player) {
        return new RerollProfile(PlayerProgress.of(player).section(REROLLS));
    }

    /** The reroll currency count. */
    public int rerolls() {
        return data.m_128451_(REROLLS);
    }

    /** Overwrites the reroll count. */
    public void setRerolls(int rerolls) {
        // Negative values are stored as 0, so spending a reroll can never leave the count below
        // zero.
        data.m_128405_(REROLLS, Math.max(rerolls, 0));
    }

    /** Has the player already received the one-time starting rerolls. */
    public boolean hasStarted() {
        return data.m_128471_(STARTED);
    }

    /** Records that the starting rerolls have been handed out. */
    public void markStarted() {
        data.m_128379_(STARTED, true);
    }

    /** How many saved slots the player has unlocked, at most {@link #MAX_SLOTS}. */
    public int unlockedSlots() {
        // The value is clamped on read as well as on write, so a stored count above the cap still
        // reads as 3.
        return Math.min(data.m_128451_(UNLOCKED), MAX_SLOTS);
    }

    /** Overwrites the unlocked slot count, clamped to the cap. */
    public void setUnlockedSlots(int slots) {
        data.m_128405_(UNLOCKED, Math.max(0, Math.min(slots, MAX_SLOTS)));
    }

    /** The technique the player currently equips. */
    public Optional<Draw> current() {
        return Draw.load(data.m_128469_(CURRENT));
    }

    /** Records the technique the player now equips. */
    public void setCurrent(Draw draw) {
        data.m_128365_(CURRENT, draw.save());
    }

    /** The rolled technique awaiting reveal. */
    public Optional<Draw> pending() {
        return Draw.load(data.m_128469_(PENDING));
    }

    /** The game time at which the pending technique was rolled. */
    public long pendingSince() {
        return data.m_128454_(PENDING_SINCE);
    }

    /** Holds a fresh roll until it is revealed. */
    public void setPending(Draw draw, long gameTime) {
        data.m_128365_(PENDING, draw.save());
        data.m_128356_(PENDING_SINCE, gameTime);
    }

    /** Clears the pending roll once it has been revealed. */
    public void clearPending() {
        // Both keys are removed, so pending() reads as empty and pendingSince() reads as 0
        // afterwards.
        data.m_128473_(PENDING);
        data.m_128473_(PENDING_SINCE);
    }

    /**
     * The saved slots, one entry per unlocked slot: empty optional is an unlocked
     * slot that holds no technique yet.
     */
    public List<Optional<Draw>> slots() {
        ListTag saved = data.m_128437_(SAVED, Tag.TAG_COMPOUND);
        List<Optional<Draw>> slots = new ArrayList<>();
        // The list length follows unlockedSlots(). Rows saved beyond the unlocked count are kept
        // in storage but are not shown.
        for (int slot = 0; slot < unlockedSlots(); slot++) {
            // A padding row written by save() is an empty compound, so it loads like an unfilled
            // slot.
            slots.add(slot < saved.size() ? Draw.load(saved.m_128728_(slot)) : Optional.empty());
        }
        return slots;
    }

    /** Overwrites one saved slot, padding the list up to it if needed. */
    public void save(int slot, Draw draw) {
        ListTag saved = data.m_128437_(SAVED, Tag.TAG_COMPOUND);
        while (saved.size() <= slot) saved.add(new CompoundTag());
        saved.set(slot, draw.save());
        // The list is put back under the key because it may have been created fresh when the key
        // was absent.
        data.m_128365_(SAVED, saved);
    }

    /** The game time at which the last equip happened, 0 if never. */
    public long lastEquip() {
        return data.m_128454_(LAST_EQUIP);
    }

    /** Records that an equip just happened. */
    public void setLastEquip(long gameTime) {
        data.m_128356_(LAST_EQUIP, gameTime);
    }
}
