/*
 * Packs what JjcProcedures.commitSelection needs (slot, display name, cost, physical and passive
 * flags), built from a registered Move or one of two fixed entries; commit hands these on with the
 * name flattened to a plain string.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcProcedures;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveSlots;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * The move up for committing: a registered move, a generic basic attack, or the domain cancel.
 */
record SelectionCandidate(int slot, Component name, double cost, boolean physical, boolean passive) {
    static SelectionCandidate of(Move move) {
        return new SelectionCandidate(move.slot(), move.name(), move.cost(), move.kind().isPhysical(), move.kind().isPassive());
    }

    static SelectionCandidate basicAttack(int slot) {
        // Slots count from 0 while the translation keys count from 1, so slot 0 uses
        // jujutsu.technique.attack1.
        return new SelectionCandidate(slot, Component.m_237115_("jujutsu.technique.attack" + (slot + 1)), 0, true, false);
    }

    static SelectionCandidate cancelDomain() {
        return new SelectionCandidate(MoveSlots.CANCEL_DOMAIN, Component.m_237115_("jujutsu.technique.cancel_domain"), 0, true, true);
    }

    void commit(Entity player, int technique) {
        JjcProcedures.commitSelection(player, technique, slot, name.getString(), cost, physical, passive);
    }
}
