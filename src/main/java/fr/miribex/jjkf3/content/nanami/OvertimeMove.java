package fr.miribex.jjkf3.content.nanami;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.world.entity.LivingEntity;

/** Passive move in slot 8 that starts Overtime if it is ready and then
 *  finishes immediately; the buff runs on its own timer. */
final class OvertimeMove extends Move {

    static final int SLOT = 8;
    private static final double COST = 200;

    OvertimeMove() {
        super(SLOT, "jjkf3.move.overtime", COST, MoveKind.PASSIVE);
    }

    @Override
    public boolean isUnlocked(LivingEntity caster) {
        // The move is usable only while Overtime is ready, so it cannot be picked during the
        // window or cooldown.
        return Overtime.isReady(caster);
    }

    @Override
    public void tick(MoveContext ctx) {
        // Checked again because readiness can change between unlock and tick.
        if (Overtime.isReady(ctx.caster())) {
            Overtime.begin(ctx.caster());
        }
        // Finishes the same tick whether or not the buff started.
        ctx.finish();
    }
}
