/*
 * Costs nothing. If the caster aims at a being within mark reach that carries one of the caster's
 * stars, only that star is removed. Otherwise, including when nothing is aimed at, every star of
 * the caster is released and a player caster is told so.
 */
package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Removes the star from the aimed being if it carries one; otherwise releases
 * every star of the caster.
 */
final class ReleaseStarsMove extends Move {
    private static final double COST = 0.0;

    ReleaseStarsMove() {
        super(KiraraTechnique.RELEASE_SLOT, "jjkf3.move.release_stars", COST, MoveKind.CURSED);
    }

    @Override
    public void tick(MoveContext ctx) {
        LivingEntity kirara = ctx.caster();
        // Because of the filter, aiming at a being without the caster's star falls through to
        // releasing everything.
        LoveRendezvous.aimedBeing(kirara)
            .filter(target -> LoveRendezvous.starOf(kirara, target).isPresent())
            .ifPresentOrElse(
                target -> LoveRendezvous.unmark(kirara, target),
                () -> {
                    LoveRendezvous.releaseAll(kirara);
                    if (kirara instanceof ServerPlayer player) {
                        player.m_5661_(Component.m_237115_("message.jjkf3.star.released"), true);
                    }
                });
        // The move finishes on its first tick.
        ctx.finish();
    }
}
