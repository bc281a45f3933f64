/*
 * Collects the techniques and enhancements posted on a RegisterTechniquesEvent into lookup maps
 * and publishes the result as one instance that readers fetch with get(). Moves are keyed by
 * JjcSkill.encode(technique id, slot), the same key the tick handlers derive from entities and
 * players, and enhancements add, replace or feature-gate moves under their native technique's id.
 * Until load() runs, get() returns an instance whose maps are all empty, so every lookup answers
 * empty. Duplicate ids, unknown or doubly bound entity types abort the build with
 * IllegalStateException before current is reassigned, so the previous registry stays in place.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Feature;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveVariant;
import fr.miribex.jjkf3.technique.RegisterTechniquesEvent;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** The assembled, immutable technique registry. */
public final class TechniqueRegistry {
    /**
     * Volatile so a registry swapped in by load() is seen by threads calling get(); the instance
     * is replaced as a whole, and its maps are never mutated.
     */
    private static volatile TechniqueRegistry current = new TechniqueRegistry(
            Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of());

    private final Map<Integer, Technique> techniques;
    private final Map<Integer, TechniqueEnhancement> enhancements;
    private final Map<Integer, Move> movesBySkill;
    /**
     * Only keys written by an enhancement's added or replaced moves get an entry; moveForSkill
     * treats a key without one as ungated.
     */
    private final Map<Integer, Feature> featuresBySkill;
    private final Map<EntityType<?>, Technique> npcTechniques;
    /**
     * Kept apart from movesBySkill, so moveForSkill never returns a variant; only variantForSkill
     * and registeredMoveForSkill read it.
     */
    private final Map<Integer, TechniqueEnhancement.Modification> variantsBySkill;

    private TechniqueRegistry(Map<Integer, Technique> techniques,
                              Map<Integer, TechniqueEnhancement> enhancements,
                              Map<Integer, Move> movesBySkill,
                              Map<Integer, Feature> featuresBySkill,
                              Map<EntityType<?>, Technique> npcTechniques,
                              Map<Integer, TechniqueEnhancement.Modification> variantsBySkill) {
        this.techniques = techniques;
        this.enhancements = enhancements;
        this.movesBySkill = movesBySkill;
        this.featuresBySkill = featuresBySkill;
        this.npcTechniques = npcTechniques;
        this.variantsBySkill = variantsBySkill;
    }

    public static TechniqueRegistry get() {
        return current;
    }

    /** Fires the wiring event and swaps the result in. */
    public static void load() {
        var event = new RegisterTechniquesEvent();
        ModLoader.get().postEvent(event);
        current = build(event);
        Jjkf3.LOGGER.info("Registered {} technique(s) and {} technique enhancement(s)",
                current.techniques.size(), current.enhancements.size());
    }

    static TechniqueRegistry build(RegisterTechniquesEvent event) {
        var techniques = new HashMap<Integer, Technique>();
        var enhancements = new HashMap<Integer, TechniqueEnhancement>();
        var movesBySkill = new HashMap<Integer, Move>();
        var featuresBySkill = new HashMap<Integer, Feature>();
        var npcTechniques = new IdentityHashMap<EntityType<?>, Technique>();
        var variantsBySkill = new HashMap<Integer, TechniqueEnhancement.Modification>();

        for (var technique : event.techniques()) {
            // putIfAbsent returns the earlier entry on a clash, so a second technique with the
            // same id fails the build instead of overwriting the first.
            if (techniques.putIfAbsent(technique.id(), technique) != null) {
                throw new IllegalStateException("Duplicate technique id " + technique.id() + " (" + technique.key() + ")");
            }
            // Native moves are indexed before any enhancement, so an added or replaced move at the
            // same key overwrites them; e.g. an enhancement on technique 5 replacing slot 3 takes
            // the entry at JjcSkill.encode(5, 3).
            technique.moves().forEach(move ->
                    movesBySkill.put(JjcSkill.encode(technique.id(), move.slot()), move));
            for (var npcType : technique.npcTypes()) {
                var type = ForgeRegistries.ENTITY_TYPES.getValue(npcType);
                // The key must map back to itself, so a lookup that answers an unknown id with
                // some other entity type is rejected as well.
                if (type == null || !npcType.equals(ForgeRegistries.ENTITY_TYPES.getKey(type))) {
                    throw new IllegalStateException(technique.key() + " is bound to an unknown entity type " + npcType);
                }
                if (npcTechniques.putIfAbsent(type, technique) != null) {
                    throw new IllegalStateException(npcType + " is bound to two techniques");
                }
            }
        }

        for (var enhancement : event.enhancements()) {
            int id = enhancement.technique();
            if (enhancements.putIfAbsent(id, enhancement) != null) {
                throw new IllegalStateException("Technique " + id + " is enhanced twice");
            }
            // Added and replaced moves share one indexing step that also records the
            // modification's feature, which makes both kinds flag-gated in moveForSkill.
            var index = (BiConsumer<Integer, TechniqueEnhancement.Modification>) (slot, modification) -> {
                movesBySkill.put(JjcSkill.encode(id, slot), modification.move());
                featuresBySkill.put(JjcSkill.encode(id, slot), modification.feature());
            };
            enhancement.addedMoves().forEach(index);
            enhancement.replacedMoves().forEach(index);
            // Variants go only into variantsBySkill, leaving movesBySkill untouched at that key.
            enhancement.variants().forEach((slot, modification) ->
                    variantsBySkill.put(JjcSkill.encode(id, slot), modification));
        }

        // Map.copyOf freezes each map, so the published registry cannot change after build
        // returns.
        return new TechniqueRegistry(
                Map.copyOf(techniques),
                Map.copyOf(enhancements),
                Map.copyOf(movesBySkill),
                Map.copyOf(featuresBySkill),
                Map.copyOf(npcTechniques),
                Map.copyOf(variantsBySkill));
    }

    public Collection<Technique> techniques() {
        return techniques.values();
    }

    public Optional<Technique> technique(int id) {
        return Optional.ofNullable(techniques.get(id));
    }

    public Optional<TechniqueEnhancement> enhancement(int nativeTechnique) {
        return Optional.ofNullable(enhancements.get(nativeTechnique));
    }

    /** The technique bound to an entity type. */
    public Optional<Technique> npcTechnique(EntityType<?> type) {
        return Optional.ofNullable(npcTechniques.get(type));
    }

    /** The move bound to a selection, empty when its feature flag is disabled. */
    public Optional<Move> moveForSkill(int skill, Level level) {
        // A key with no feature entry is always available; a disabled feature hides the move for
        // that level even though one is indexed.
        var feature = featuresBySkill.get(skill);
        if (feature != null && !feature.isEnabled(level)) {
            return Optional.empty();
        }
        return Optional.ofNullable(movesBySkill.get(skill));
    }

    /** The feature-gated variant for a selection, carrying the alternate presentation. */
    public Optional<MoveVariant> variantForSkill(int skill, Level level) {
        TechniqueEnhancement.Modification variant = variantsBySkill.get(skill);
        if (variant == null || !variant.isEnabled(level)) {
            return Optional.empty();
        }
        // Requires each variant modification's move to be a MoveVariant, otherwise this cast
        // throws ClassCastException.
        return Optional.of((MoveVariant) variant.move());
    }

    /** The move bound to a selection, ignoring feature flags and falling back to a variant. */
    public Optional<Move> registeredMoveForSkill(int skill) {
        var variant = variantsBySkill.get(skill);
        // An ordinary move wins; the variant is used only for a key absent from movesBySkill, and
        // neither lookup checks features.
        return Optional.ofNullable(movesBySkill.get(skill)).or(
                () -> Optional.ofNullable(variant).map(TechniqueEnhancement.Modification::move));
    }
}
