package fr.miribex.jjkf3.technique;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * A move of a technique, cast from one of the technique slots.
 */
public abstract class Move {

    private final int slot;
    private final String translationKey;
    private final double cost;
    private final MoveKind kind;

    protected Move(int slot, String translationKey, double cost, MoveKind kind) {
        if (!MoveSlots.isTechniqueSlot(slot)) {
            // Only slots 3 - 20 are accepted; basic attacks and the cancel slot cannot hold a
            // move.
            throw new IllegalArgumentException("Move slot must be between 3 and 20: " + slot);
        }
        if (cost < 0) {
            throw new IllegalArgumentException("Move cost must not be negative: " + cost);
        }
        this.slot = slot;
        this.translationKey = translationKey;
        this.cost = cost;
        this.kind = kind;
    }

    /** The move's slot within its technique, between 3 and 20. */
    public final int slot() {
        return slot;
    }

    /** The move's translated name. */
    public final Component name() {
        return Component.m_237115_(translationKey);
    }

    public final double cost() {
        return cost;
    }

    public final MoveKind kind() {
        return kind;
    }

    /** How long an NPC waits, in ticks, before casting this move again: half its cost, at least 20. */
    public int npcCooldownTicks() {
        // Cost 100 waits 50 ticks; any cost below 40 waits the 20-tick floor.
        return Math.max((int) (cost / 2), 20);
    }

    /** Whether the caster has unlocked the move. */
    public boolean isUnlocked(LivingEntity caster) {
        // Unlocked by default; subclasses override this to gate the move.
        return true;
    }

    /** The gesture the caster plays when the move casts, or empty for none. */
    public Optional<String> gesture() {
        return Optional.empty();
    }

    /**
     * Advances the move by one tick; it ends by calling {@link MoveContext#finish()}.
     */
    public abstract void tick(MoveContext context);

    /**
     * Fires once when the move ends, finished or interrupted.
     */
    public void onEnd(MoveContext context, MoveEndReason reason) {}
}
