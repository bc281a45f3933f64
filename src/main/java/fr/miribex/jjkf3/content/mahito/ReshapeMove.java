package fr.miribex.jjkf3.content.mahito;

import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.world.entity.LivingEntity;

/**
 * Reshape — regrows every limb Mahito has lost.
 */
final class ReshapeMove extends Move {

    static final int SLOT = 11;

    private static final double COST = 150;

    ReshapeMove() {
        super(SLOT, "jjkf3.move.reshape", COST, MoveKind.CURSED);
    }

    @Override
    public void tick(final MoveContext context) {
        // Reshape does all its work in one tick and then finishes.
        Soul.reshape(context.caster());
        context.finish();
    }

    /**
     * Unlocked only while the caster has limb state and it is not intact.
     */
    @Override
    public boolean isUnlocked(final LivingEntity caster) {
        return Limbs.state(caster).filter(state -> !state.isIntact()).isPresent();
    }
}
