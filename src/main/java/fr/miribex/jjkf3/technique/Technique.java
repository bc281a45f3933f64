/*
 * Holds one addon technique: its id, key, moves by slot, NPC entity types, brain, main move and
 * domain. A subclass fills it through the protected setters, and callers read it through the
 * public accessors. The id must be at least 100, and each slot takes at most one move. Setting a
 * domain also adds its expansion move as one of the technique's moves.
 */
package fr.miribex.jjkf3.technique;

import fr.miribex.jjkf3.technique.domain.Domain;
import fr.miribex.jjkf3.technique.engine.DomainExpansionMove;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * An addon technique, its moves and domain registered through {@link RegisterTechniquesEvent} under
 * ids from 100.
 */
public abstract class Technique {

    /** Addon technique ids start here. */
    public static final int FIRST_ADDON_ID = 100;

    private final int id;
    private final ResourceLocation key;
    /**
     * The TreeMap keeps moves ordered by slot, so moves() lists them in ascending slot order.
     */
    private final Map<Integer, Move> moves = new TreeMap<>();
    /**
     * The LinkedHashSet drops repeated entity types and keeps declaration order.
     */
    private final Set<ResourceLocation> npcTypes = new LinkedHashSet<>();
    private TechniqueBrain brain = TechniqueBrain.NONE;
    /**
     * Null until mainMove(int) is called; mainMove() reports null as empty.
     */
    private Integer mainMove;
    private Domain domain;

    protected Technique(int id, ResourceLocation key) {
        if (id < FIRST_ADDON_ID) {
            throw new IllegalArgumentException("Addon technique ids start at " + FIRST_ADDON_ID + ": " + id);
        }
        this.id = id;
        this.key = key;
    }

    protected final void addMove(Move move) {
        // putIfAbsent leaves the first move in place, so a clash throws without replacing it.
        if (moves.putIfAbsent(move.slot(), move) != null) {
            throw new IllegalArgumentException(key + " already has a move in slot " + move.slot());
        }
    }

    /** Sets the technique's domain and adds its domain expansion move. */
    protected final void domain(Domain domain) {
        // A second call throws before any move is added, so the first domain and its move stay.
        if (this.domain != null) {
            throw new IllegalStateException(key + " already has a domain");
        }
        this.domain = domain;
        // Call order matters: if a move already holds the expansion move's slot, addMove throws
        // here.
        addMove(new DomainExpansionMove(id, domain));
    }

    /** Declares an entity type that fights with this technique. */
    protected final void usedBy(ResourceLocation entityType) {
        npcTypes.add(entityType);
    }

    protected final void brain(TechniqueBrain brain) {
        this.brain = brain;
    }

    /** Sets the technique's main move, which must already be added. */
    protected final void mainMove(int slot) {
        // Call this after addMove for that slot, otherwise it throws.
        if (!moves.containsKey(slot)) {
            throw new IllegalArgumentException(key + " has no move in slot " + slot);
        }
        mainMove = slot;
    }

    /** The technique's id, 100 or above. */
    public final int id() {
        return id;
    }

    public final ResourceLocation key() {
        return key;
    }

    public Component name() {
        // For a key examplemod:fire, this gives the translation key technique.examplemod.fire.
        return Component.m_237115_("technique." + key.m_135827_() + "." + key.m_135815_());
    }

    public final Optional<Move> move(int slot) {
        return Optional.ofNullable(moves.get(slot));
    }

    public final Collection<Move> moves() {
        // Read-only view in slot order that also shows moves added later.
        return Collections.unmodifiableCollection(moves.values());
    }

    public final Optional<Domain> domain() {
        return Optional.ofNullable(domain);
    }

    public final Set<ResourceLocation> npcTypes() {
        return Collections.unmodifiableSet(npcTypes);
    }

    public final TechniqueBrain brain() {
        return brain;
    }

    public final OptionalInt mainMove() {
        return mainMove == null ? OptionalInt.empty() : OptionalInt.of(mainMove);
    }
}
