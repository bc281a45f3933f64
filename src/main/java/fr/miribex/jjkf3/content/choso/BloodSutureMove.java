package fr.miribex.jjkf3.content.choso;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

/** Sews the caster's nearest lost limb back on with blood. */
final class BloodSutureMove extends Move {
    static final int SLOT = 10;

    /** Cursed energy cost of the suture. */
    private static final double COST = 60.0D;

    BloodSutureMove() {
        super(SLOT, "jjkf3.move.blood_suture", COST, MoveKind.CURSED);
    }

    @Override
    public void tick(MoveContext context) {
        // The suture runs once and the move ends on the same tick, whether or not a limb was
        // found.
        BloodManipulation.suture(context.caster());
        context.finish();
    }
}
