// Stand-in for Minecraft: net.minecraft.world.entity.ai.goal.GoalSelector, with only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A running goal of lower priority keeps running when a higher one takes its flags, unlike
 * Minecraft, which interrupts it.
 */
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    public static final class Entry {
        public final int priority;
        public final Goal goal;
        private boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        public boolean isRunning() { return running; }
    }

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_262460_(Predicate<Goal> filter) {
        entries.removeIf(entry -> {
            if (!filter.test(entry.goal)) return false;
            if (entry.running) entry.goal.m_8041_();
            return true;
        });
    }

    public List<Entry> entries() { return entries; }

    public void tick() {
        for (Entry entry : new ArrayList<>(entries)) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.running = false;
                entry.goal.m_8041_();
            }
        }
        for (Entry entry : new ArrayList<>(entries)) {
            if (entry.running || !entry.goal.m_8036_() || blocked(entry)) continue;
            entry.running = true;
            entry.goal.m_8056_();
        }
        for (Entry entry : new ArrayList<>(entries)) if (entry.running) entry.goal.m_8037_();
    }

    private boolean blocked(Entry candidate) {
        for (Entry entry : entries) {
            if (!entry.running || entry.priority > candidate.priority) continue;
            for (Goal.Flag flag : candidate.goal.getFlags()) if (entry.goal.getFlags().contains(flag)) return true;
        }
        return false;
    }
}
