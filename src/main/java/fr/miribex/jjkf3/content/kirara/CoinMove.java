/*
 * Throws a coin through LoveRendezvous.tossCoin and finishes on its first tick, whether or not a
 * coin was actually thrown.
 */
package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

/**
 * Throws a coin that pulls the thrower towards it.
 */
final class CoinMove extends Move {
    private static final double COST = 20.0;

    CoinMove() {
        super(KiraraTechnique.COIN_SLOT, "jjkf3.move.star_coin", COST, MoveKind.CURSED);
    }

    @Override
    public void tick(MoveContext ctx) {
        LoveRendezvous.tossCoin(ctx.caster());
        ctx.finish();
    }
}
