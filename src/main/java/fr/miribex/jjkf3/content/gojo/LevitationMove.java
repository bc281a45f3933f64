package fr.miribex.jjkf3.content.gojo;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.server.level.ServerPlayer;

/** 無下限浮遊 as a move: one press lifts him, the next sets him down. */
final class LevitationMove extends Move {

    static final int SLOT = 9;

    LevitationMove() {
        // Free to press: the energy is drawn by the levitation tick, once a second.
        super(SLOT, "jjkf3.move.levitation", 0.0, MoveKind.PASSIVE);
    }

    @Override
    public void tick(MoveContext context) {
        if (context.caster() instanceof ServerPlayer gojo) {
            // Each activation flips the state, so the same move both starts and stops levitation.
            Levitation.toggle(gojo);
        }
        context.finish();
    }
}
