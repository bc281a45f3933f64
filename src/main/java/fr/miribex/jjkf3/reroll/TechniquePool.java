package fr.miribex.jjkf3.reroll;

import fr.miribex.jjkf3.config.RerollSettings;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.RandomSource;

/**
 * The rolling table, built from the reroll settings: the techniques and the
 * odds of every rarity.
 */
public final class TechniquePool {

    private final Map<Rarity, List<PlayableTechnique>> pools = new EnumMap<>(Rarity.class);
    private final Map<Rarity, Double> odds = new EnumMap<>(Rarity.class);
    private final RerollSettings settings;

    public TechniquePool(RerollSettings settings) {
        this.settings = settings;
        for (Rarity rarity : Rarity.values()) {
            // These are per-rarity lists built once. A settings change only shows up in pools
            // created after it.
            pools.put(rarity, settings.techniques(rarity));
            odds.put(rarity, settings.odds(rarity));
        }
    }

    /** The rarity a technique belongs to, if the pool still carries it. */
    public Optional<Rarity> rarityOf(PlayableTechnique technique) {
        return pools.entrySet().stream()
                .filter(entry -> entry.getValue().contains(technique))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    /**
     * Draws a technique: the rarity is rolled first, then a technique is picked
     * inside it. Within a rolled rarity the techniques are equiprobable; the
     * rarity odds are the tunable part.
     *
     * Cursed spirits only draw techniques that allow them, and the technique
     * currently held is never drawn again.
     */
    public Optional<Draw> draw(RandomSource random, Draw.Side side, Optional<PlayableTechnique> current) {
        Map<Rarity, List<PlayableTechnique>> allowed = new EnumMap<>(Rarity.class);
        pools.forEach((rarity, techniques) -> {
            List<PlayableTechnique> eligible = techniques.stream()
                    .filter(technique -> side == Draw.Side.HUMAN || technique.allowsCursedSpirits())
                    .toList();
            List<PlayableTechnique> available = eligible.stream()
                    .filter(technique -> current.filter(technique::equals).isEmpty())
                    .toList();
            // Rarities with nothing left to draw are left out, so their odds do not count toward
            // the total.
            if (!available.isEmpty()) {
                allowed.put(rarity, available);
            }
        });

        double total = allowed.keySet().stream().mapToDouble(odds::get).sum();
        // The result is empty when nothing is eligible or every remaining rarity has zero odds,
        // and then no reroll is charged.
        if (allowed.isEmpty() || total <= 0) return Optional.empty();

        Draw.Traits traits = traits(random, side);

        /* Heavenly restriction bypasses the rarity roll. */
        if (traits.totalRestriction()) {
            // Cursed spirits never reach this branch, because traits() only rolls total
            // restriction for the human side.
            return Optional.of(new Draw(PlayableTechnique.HEAVENLY_RESTRICTION, Rarity.STRONGEST, side, traits));
        }

        // This is a weighted pick. For example, with odds 70 and 30 and a roll of 80, subtracting
        // 70 leaves 10, and subtracting 30 gives a negative value, so the second rarity is picked.
        double roll = random.m_188500_() * total;
        for (Map.Entry<Rarity, List<PlayableTechnique>> entry : allowed.entrySet()) {
            roll -= odds.get(entry.getKey());
            // The last rarity catches any floating-point leftover, so the loop always returns.
            // Iteration follows EnumMap order.
            if (roll < 0 || entry.getKey() == lastOf(allowed)) {
                List<PlayableTechnique> techniques = entry.getValue();
                PlayableTechnique technique = techniques.get(random.m_188503_(techniques.size()));
                return Optional.of(new Draw(technique, entry.getKey(), side, traits));
            }
        }
        return Optional.empty();
    }

    private Draw.Traits traits(RandomSource random, Draw.Side side) {
        boolean total = side == Draw.Side.HUMAN && random.m_188500_() < settings.heavenlyRestrictionChance();
        // Total restriction rules out both other traits.
        boolean sixEyes = !total && random.m_188500_() < settings.sixEyesChance();
        boolean massive = !total && random.m_188500_() < settings.massiveCursedEnergyChance();
        return new Draw.Traits(sixEyes, massive, total);
    }

    private static Rarity lastOf(Map<Rarity, ?> allowed) {
        Rarity last = null;
        for (Rarity rarity : allowed.keySet()) last = rarity;
        return last;
    }
}
