package fr.miribex.jjkf3.technique;

import fr.miribex.jjkf3.config.Feature;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.world.level.Level;

/**
 * An addon enhancement to one of JJC's native techniques: added moves, replaced moves and variants,
 * each toggled by a feature.
 */
public abstract class TechniqueEnhancement {

    /** A move together with the feature that toggles it. */
    public record Modification(Move move, Feature feature) {

        public boolean isEnabled(Level level) {
            return feature.isEnabled(level);
        }
    }

    private final int technique;
    private final Map<Integer, Modification> addedMoves = new TreeMap<>();
    private final Map<Integer, Modification> replacedMoves = new TreeMap<>();
    private final Map<Integer, Modification> variants = new TreeMap<>();
    private EnhancementBrain brain;

    protected TechniqueEnhancement(int technique) {
        // Only native ids below 100 can be enhanced; addon techniques define their moves directly.
        if (technique >= Technique.FIRST_ADDON_ID) {
            throw new IllegalArgumentException("Only native JujutsuCraft techniques can be enhanced: "
                    + technique);
        }
        this.technique = technique;
    }

    /** An extra move in a free slot. */
    protected final void addMove(Feature feature, Move move) {
        // Added moves may not take the domain slot; a replacement may, since replaceMove has no
        // such check.
        if (move.slot() == MoveSlots.DOMAIN) {
            throw new IllegalArgumentException("The domain slot always belongs to the native technique");
        }
        addedMoves.put(claim(move), new Modification(move, feature));
    }

    /** A move that takes over one of the native technique's slots. */
    protected final void replaceMove(Feature feature, Move move) {
        replacedMoves.put(claim(move), new Modification(move, feature));
    }

    /** An exclusive variant sharing a slot with a base move. */
    protected final void addVariant(Feature feature, MoveVariant variant) {
        // A slot holds one enhancement of any kind; a second added, replaced or variant move in it
        // throws.
        if (variants.containsKey(variant.slot()) || addedMoves.containsKey(variant.slot())
                || replacedMoves.containsKey(variant.slot())) {
            throw new IllegalArgumentException("Technique " + technique
                    + " slot " + variant.slot() + " is already enhanced");
        }
        variants.put(variant.slot(), new Modification(variant, feature));
    }

    private int claim(Move move) {
        if (addedMoves.containsKey(move.slot()) || replacedMoves.containsKey(move.slot())
                || variants.containsKey(move.slot())) {
            throw new IllegalArgumentException("Technique " + technique + " slot " + move.slot() + " is already enhanced");
        }
        return move.slot();
    }

    protected final void brain(EnhancementBrain brain) {
        this.brain = brain;
    }

    public final Optional<EnhancementBrain> brain() {
        return Optional.ofNullable(brain);
    }

    public final int technique() {
        return technique;
    }

    /** The move added in the slot, or empty while its feature is off. */
    public final Optional<Move> addedMove(int slot, Level level) {
        return enabled(addedMoves.get(slot), level);
    }

    /** The move replacing the slot's native one, or empty while its feature is off. */
    public final Optional<Move> replacedMove(int slot, Level level) {
        return enabled(replacedMoves.get(slot), level);
    }

    /**
     * Every added move by slot, whatever the state of its feature.
     */
    public final Map<Integer, Modification> addedMoves() {
        // Views over every modification, including those whose feature is currently off.
        return Collections.unmodifiableMap(addedMoves);
    }

    public final Map<Integer, Modification> replacedMoves() {
        return Collections.unmodifiableMap(replacedMoves);
    }

    public final Map<Integer, Modification> variants() {
        return Collections.unmodifiableMap(variants);
    }

    private static Optional<Move> enabled(Modification modification, Level level) {
        // A missing slot and a disabled feature both give empty; the feature is checked on every
        // call.
        return Optional.ofNullable(modification)
                .filter(candidate -> candidate.isEnabled(level))
                .map(Modification::move);
    }
}
