package fr.miribex.jjkf3.content.utahime;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveEndReason;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Utahime Iori's technique.
 *
 * <h2>Moves</h2>
 *
 * <ul>
 *   <li><b>Solo Forbidden Area</b>: a held ritual of four stages, each
 *       {@link fr.miribex.jjkf3.config.UtahimeSettings#stageTicks()} long. On
 *       release, or once all four stages are done, every willing ally within
 *       the radius is blessed with stronger attacks ({@code solo_forbidden_area}
 *       effect); the effect's amplifier scales with the completed stages.</li>
 * </ul>
 */
public final class UtahimeTechnique extends Technique {
    /** Technique id. */
    public static final int ID = 111;

    /** Slot of the Solo Forbidden Area move. */
    static final int SOLO_FORBIDDEN_AREA_SLOT = 5;

    public UtahimeTechnique() {
        super(ID, Jjkf3.id("utahime"));
        addMove(new SoloForbiddenAreaMove());
    }

    private static final class SoloForbiddenAreaMove extends Move {
        /** Cursed energy cost of the cast. */
        private static final double COST = 150.0;

        SoloForbiddenAreaMove() {
            super(SOLO_FORBIDDEN_AREA_SLOT, "jjkf3.move.solo_forbidden_area", COST, MoveKind.CURSED);
        }

        @Override
        public Optional<String> gesture() {
            return Optional.of("utahime_incantation");
        }

        @Override
        public void tick(MoveContext context) {
            LivingEntity utahime = context.caster();
            // Full ritual length: with 40 stage ticks, 160 ticks.
            int ritual = SoloForbiddenArea.STAGES * Jjkf3Config.utahime().stageTicks();
            // Releasing the key or reaching the full length blesses at once with the stages
            // completed so far; an early release gives 0 stages.
            if (context.isChargeHeld() && context.ticks() < ritual) {
                SoloForbiddenArea.perform(utahime, context.ticks());
            } else {
                SoloForbiddenArea.bless(utahime, SoloForbiddenArea.completedStages(context.ticks()));
                context.finish();
            }
        }

        /**
         * Stops the ritual animation when the cast is interrupted; a finished
         * cast already stopped it when the blessing went off.
         */
        @Override
        public void onEnd(MoveContext context, MoveEndReason reason) {
            // A finished cast is skipped because bless() already stopped the animation.
            if (reason != MoveEndReason.FINISHED && context.caster() instanceof ServerPlayer player) {
                Animations.stop(player);
            }
        }
    }
}
