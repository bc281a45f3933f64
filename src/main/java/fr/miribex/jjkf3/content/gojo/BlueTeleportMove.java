/*
 * Sneaking launches a player's cursed move as a Blue teleport instead; each tick teleports the
 * player to where he looks, then finishes the move.
 */
package fr.miribex.jjkf3.content.gojo;

import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.MoveVariant;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Blue teleport as a move variant. */
final class BlueTeleportMove extends MoveVariant {

    static final int SLOT = 8;

    BlueTeleportMove() {
        super(SLOT, "jjkf3.move.blue_teleport", MoveKind.CURSED);
    }

    /** Applies only when launched while sneaking. */
    @Override
    public boolean appliesAtLaunch(LivingEntity caster) {
        return caster.m_6144_();
    }

    @Override
    public void tick(MoveContext context) {
        // Only players teleport here; NPC Gojo uses pullTowards through the enhancement's brain.
        if (context.caster() instanceof ServerPlayer gojo) {
            BlueTeleport.pull(gojo);
        }
        // Runs even when no free spot was found.
        context.finish();
    }
}
