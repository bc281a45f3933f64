package fr.miribex.jjkf3.content.megumi;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * <p>
 *     La technique de voyage par l'ombre de Megumi: il plonge vers la cible qu'il vise, et ressurgit près
 *     d'elle.</p>
 */
final class ShadowTravelMove extends Move {
    /** Le coût de la technique. */
    private static final double COST = 200.0;

    ShadowTravelMove() {
        super(MegumiEnhancement.SHADOW_TRAVEL_SLOT, "jjkf3.move.shadow_travel", COST, MoveKind.CURSED);
    }

    @Override
    public void tick(MoveContext context) {
        // Sans cible visée, le joueur en est prévenu et ne plonge pas.
        if (context.caster() instanceof ServerPlayer megumi && !ShadowTravel.isTravelling(megumi)) {
            ShadowTravel.aimedTarget(megumi).ifPresentOrElse(
                    target -> ShadowTravel.start(megumi, target),
                    () -> megumi.m_5661_(Component.m_237115_(
                            "message.jjkf3.shadow_travel.no_target"), true));
        }
        // The move finishes on its first tick whether or not a dive started; the journey then runs
        // on its own through ShadowTravel.tick.
        context.finish();
    }
}
