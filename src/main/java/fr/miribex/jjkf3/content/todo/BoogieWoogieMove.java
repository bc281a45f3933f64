/*
 * Implements Boogie Woogie as a passive move of cost 10 in slot 5 that calls finish on every run.
 * Player casters either store a mark or clap, while other living casters are handed to
 * JjcCombat.nativeBoogieWoogie.
 */
package fr.miribex.jjkf3.content.todo;

import fr.miribex.jjkf3.jjc.JjcCombat;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Boogie Woogie.
 *
 * <p>Sneaking marks the aimed target; otherwise a clap swaps the marked and
 * aimed targets, or one of them with the caster.
 */
final class BoogieWoogieMove extends Move {

    static final int SLOT = 5;

    private static final double GUARD_BREAK_RADIUS = 12;
    private static final double PROJECTILE_RADIUS = 16;

    BoogieWoogieMove() {
        super(SLOT, "jujutsu.technique.boogie_woogie", 10, MoveKind.PASSIVE);
    }

    @Override
    public void tick(MoveContext context) {
        LivingEntity caster = context.caster();

        if (caster instanceof ServerPlayer player) {
            // Marking with no aimed target does nothing and leaves any earlier mark in place.
            if (player.m_6144_()) {
                BoogieWoogieTargeting.aimedTarget(player)
                        .ifPresent(target -> BoogieWoogieMark.mark(player, target));
            } else {
                clap(player);
            }
        } else {
            JjcCombat.nativeBoogieWoogie(caster);
        }
        context.finish();
    }

    private static void clap(ServerPlayer caster) {
        Optional<Entity> aimed = BoogieWoogieTargeting.aimedTarget(caster);
        // Aiming is resolved before the mark is taken, and take clears the stored mark whether or
        // not it is still usable.
        Optional<Entity> marked = BoogieWoogieMark.take(caster);

        // Sound, guard breaking and projectile takeover happen on every clap, even when nothing is
        // swapped.
        JjcCombat.playClap(caster);
        JjcCombat.breakNearbyGuards(caster, GUARD_BREAK_RADIUS);
        JjcCombat.takeOverProjectiles(caster, PROJECTILE_RADIUS);

        if (marked.isPresent()) {
            // If the aimed entity is the marked one, partner is empty and the marked target trades
            // places with the caster instead.
            Optional<Entity> partner = aimed.filter(target -> target != marked.get());
            if (partner.isPresent()) {
                BoogieWoogieSwap.swapPair(marked.get(), partner.get());
            } else {
                BoogieWoogieSwap.swapWithCaster(caster, marked.get());
            }
        } else {
            aimed.ifPresent(target -> BoogieWoogieSwap.swapWithCaster(caster, target));
        }
    }
}
