package fr.miribex.jjkf3.content.training;

import fr.miribex.jjkf3.content.okkotsu.DomainCopy;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The domains a training dummy can expand, in cycling order: every native technique whose domain
 * has a sure hit. The dummy stores an index into this list.
 */
final class DummyDomains {
    /**
     * Kept in PlayableTechnique declaration order. Reordering those constants, or changing which
     * ones have a sure hit, shifts the index a dummy has stored. Ids of 0 or below are left out.
     */
    private static final List<PlayableTechnique> DOMAINS = Arrays.stream(PlayableTechnique.values())
            .filter(technique -> technique.id() > 0 && DomainCopy.hasSureHit(technique.id()))
            .toList();

    private DummyDomains() {
    }

    /** The technique id of the domain at that index. */
    static int technique(int index) {
        // The index must lie in [0, count()); any other value throws.
        return DOMAINS.get(index).id();
    }

    /**
     * 0 when no technique qualifies. In that case no index is valid.
     */
    static int count() {
        return DOMAINS.size();
    }

    static Component title(int index) {
        return DOMAINS.get(index).title();
    }
}
