/*
 * Defines a cursed move in slot 15 costing 1000 that triggers HeianForm awakening for casters who
 * meet HeianForm.canAwaken.
 */
package fr.miribex.jjkf3.content.sukuna;

import fr.miribex.jjkf3.sukuna.HeianForm;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.world.entity.LivingEntity;

final class HeianFormMove extends Move {

    static final int SLOT = 15;

    private static final double COST = 1000;

    HeianFormMove() {
        super(SLOT, "jjkf3.move.heian_form", COST, MoveKind.CURSED);
    }

    @Override
    public boolean isUnlocked(LivingEntity caster) {
        return HeianForm.canAwaken(caster);
    }

    @Override
    public void tick(MoveContext context) {
        // Checked again when the move runs, so awaken is only called while canAwaken still holds;
        // finish is called on both paths.
        if (HeianForm.canAwaken(context.caster())) {
            HeianForm.awaken(context.caster());
        }
        context.finish();
    }
}
