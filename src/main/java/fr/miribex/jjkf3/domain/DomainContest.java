package fr.miribex.jjkf3.domain;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.entity.Entity;

/**
 * Which domain caster is resolving its tick right now. Kept as a stack so nested ticks unwind
 * correctly.
 */
public final class DomainContest {

    /**
     * A single static stack, so pushes and pops must stay paired on the thread that ticks domains.
     */
    private static final Deque<Entity> TICKING = new ArrayDeque<>();

    private DomainContest() {}

    /** Marks {@code caster} as the one resolving; paired with {@link #exit}. */
    public static void enter(Entity caster) {
        TICKING.push(caster);
    }

    /** Closes {@code caster}'s mark; tolerant of an empty stack. */
    public static void exit(Entity caster) {
        // Only the top entry is popped when it matches, so a mismatched exit leaves the stack
        // unchanged.
        if (!TICKING.isEmpty() && TICKING.peek() == caster) {
            TICKING.pop();
        }
    }

    /** Whether a caster other than {@code caster} is resolving. */
    static boolean isAnotherTicking(Entity caster) {
        // An empty stack means no clash is resolving, so nobody counts as another caster.
        return !TICKING.isEmpty() && TICKING.peek() != caster;
    }
}
