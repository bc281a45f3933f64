package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Toggles one star on what the caster aims at.
 *
 * <p>Unless the caster is crouching, an aimed being takes the star, or else an aimed block when the
 * caster is a player. Otherwise the star is toggled on the caster.
 */
final class StarMove extends Move {

    private static final double COST = 30.0;

    private final Star star;

    @Override
    public Optional<String> gesture() {
        return Optional.of("kirara_star");
    }

    StarMove(Star star) {
        super(KiraraTechnique.slotOf(star), "jjkf3.move.star_" + star.name().toLowerCase(Locale.ROOT), COST, MoveKind.CURSED);
        this.star = star;
    }

    Star star() {
        return star;
    }

    @Override
    public void tick(MoveContext context) {
        final LivingEntity kirara = context.caster();
        // Crouching skips aiming entirely and toggles the star on the caster.
        if (!kirara.m_6144_()) {
            final Optional<LivingEntity> being = LoveRendezvous.aimedBeing(kirara);
            if (being.isPresent()) {
                LoveRendezvous.toggle(kirara, being.get(), star);
                context.finish();
                return;
            }
            final Optional<BlockPos> place = LoveRendezvous.aimedBlock(kirara);
            // Only players can star a block; for other casters an aimed block falls through to the
            // self toggle.
            if (place.isPresent() && kirara instanceof ServerPlayer) {
                LoveRendezvous.toggleBlock(kirara, place.get(), star);
                context.finish();
                return;
            }
        }
        LoveRendezvous.toggle(kirara, kirara, star);
        context.finish();
    }
}
