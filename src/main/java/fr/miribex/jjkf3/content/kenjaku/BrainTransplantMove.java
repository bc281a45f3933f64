package fr.miribex.jjkf3.content.kenjaku;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.server.level.ServerPlayer;

/**
 * The brain transplant move: it only starts the channel and finishes, the
 * channel itself is driven by {@link BrainTransplant}.
 */
final class BrainTransplantMove extends Move {

    /**
     * Paid when the move is cast, even when begin then refuses for cooldown or no corpse.
     */
    private static final double COST = 500.0;

    BrainTransplantMove() {
        super(KenjakuTechnique.BRAIN_TRANSPLANT_SLOT, "jjkf3.move.brain_transplant",
                COST, MoveKind.CURSED);
    }

    @Override
    public void tick(MoveContext context) {
        if (context.caster() instanceof ServerPlayer kenjaku) {
            BrainTransplant.begin(kenjaku);
        }
        // Finishes on the first tick whatever begin did; the channel runs on without the move.
        context.finish();
    }
}
