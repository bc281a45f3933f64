// Stand-in for Minecraft: net.minecraft.advancements.AdvancementProgress, with only the members the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike Minecraft, which checks requirement groups where any one criterion of a group is enough,
 * this stub counts an advancement done only when every criterion is granted.
 */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.criteria = advancement.criteria();
    }

    public boolean m_8193_() {
        return !criteria.isEmpty() && done.containsAll(criteria);
    }

    public boolean m_8196_(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    public Iterable<String> m_8219_() {
        return criteria.stream().filter(c -> !done.contains(c)).toList();
    }
}
