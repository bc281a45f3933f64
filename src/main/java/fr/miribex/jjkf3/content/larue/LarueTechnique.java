/*
 * Defines a technique with three cursed moves in slots 5, 6 and 7, plus a brain that picks among
 * them for mobs. Each move's tick runs once per tick while context.ticks() counts up, and a move
 * stops by calling context.finish(), after which onEnd receives the end reason. The grab, gaze,
 * fist and punch effects are all delegated to HeartCatch. The brain's chooseMove returns a slot,
 * and keepsCharging decides how long a mob holds the charge of the move it started.
 */
package fr.miribex.jjkf3.content.larue;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveEndReason;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class LarueTechnique extends Technique {

    public static final int ID = 105;

    /**
     * These slot numbers are used both by the moves' constructors and by LarueBrain, which returns
     * them from chooseMove and compares them in keepsCharging, so changing one changes both sides.
     */
    static final int HEART_CATCH_SLOT = 5;
    static final int CUTIE_HONEY_SLOT = 6;
    static final int PUNCH_SLOT = 7;

    /**
     * Tick limits used by keepsCharging for mobs; NPC_ARM at 20 is half of the punch's FULL_CHARGE
     * of 40.
     */
    private static final int NPC_HOLD = 30;
    private static final int NPC_ARM = 20;
    /**
     * Distance at or beyond which the brain may pick the punch instead of Heart Catch.
     */
    private static final double NPC_PUNCH_DISTANCE = 6.0;

    public LarueTechnique() {
        super(ID, Jjkf3.id("larue"));

        addMove(new HeartCatchMove());
        addMove(new CutieHoneyMove());
        addMove(new PunchMove());
        usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "larue"));

        brain(new LarueBrain());
    }

    // Heart Catch: grabs the aimed target and holds it while the charge is held
    private static final class HeartCatchMove extends Move {
        private static final double COST = 80;

        @Override public Optional<String> gesture() { return Optional.of("larue_heart"); }

        HeartCatchMove() { super(HEART_CATCH_SLOT, "jjkf3.move.heart_catch", COST, MoveKind.CURSED); }

        @Override
        public void tick(final MoveContext context) {
            final LivingEntity larue = context.caster();

            // The target is picked only on the first tick; with none in aim, a player caster gets
            // an action-bar message and the move finishes before any grab, while later ticks only
            // keep the hold going.
            if (context.ticks() == 0) {
                Optional<LivingEntity> target = HeartCatch.aimed(larue);
                if (target.isEmpty()) {
                    if (larue instanceof ServerPlayer player) {
                        player.m_5661_(Component.m_237115_("message.jjkf3.heart_catch.no_target"), true);
                    }
                    context.finish();
                return;
                }
                HeartCatch.grab(larue, target.get());
            }
            // The hold ends on the first tick where HeartCatch.hold reports false, the charge is
            // let go, or ticks reach the configured maxHoldTicks; with a maximum of 60, it
            // finishes on tick 60 even while still charged.
            boolean holding = HeartCatch.hold(larue);
            if (!holding || !context.isChargeHeld()
                    || context.ticks() >= Jjkf3Config.larue().maxHoldTicks()) {
                context.finish();
            }
    }

        @Override
        public void onEnd(final MoveContext context, final MoveEndReason reason) {
            // A FINISHED end releases the target through HeartCatch.release; every other end
            // reason calls forget instead.
            if (reason == MoveEndReason.FINISHED) {
                HeartCatch.release(context.caster());
            } else {
                HeartCatch.forget(context.caster());
            }
        }

        @Override public int npcCooldownTicks() { return 100; }
    }

    // Cutie Honey: steals the gaze of the aimed target
    private static final class CutieHoneyMove extends Move {
        private static final double COST = 60;

        @Override public Optional<String> gesture() { return Optional.of("larue_heart"); }

        CutieHoneyMove() { super(CUTIE_HONEY_SLOT, "jjkf3.move.cutie_honey", COST, MoveKind.CURSED); }

        @Override
        public void tick(final MoveContext context) {
            LivingEntity larue = context.caster();
            // stealGaze runs inside filter, so it is called only when a target is aimed, and
            // stolen is false both with no target and when stealGaze returns false.
            boolean stolen = HeartCatch.aimed(larue)
                    .filter(target -> HeartCatch.stealGaze(larue, target)).isPresent();

            if (!stolen && larue instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("message.jjkf3.cutie_honey.never_caught"), true);
            }
            // The move finishes on its first tick whatever the outcome.
            context.finish();
        }

        @Override public int npcCooldownTicks() { return 200; }
    }

    // Heart Punch: charged punch, released when the charge is let go or full
    private static final class PunchMove extends Move {
        private static final double COST = 70;
        private static final int FULL_CHARGE = 40;
        private static final int BAR = 5;

        PunchMove() { super(PUNCH_SLOT, "jjkf3.move.heart_punch", COST, MoveKind.CURSED); }

        @Override public Optional<String> gesture() { return Optional.of("larue_punch"); }

        @Override
        public void tick(final MoveContext context) {
            LivingEntity larue = context.caster();
            // Charge is the reached fraction of FULL_CHARGE, capped at 1: tick 10 gives 0.25, tick
            // 40 or later gives 1.0.
            double charge = Math.min(context.ticks(), FULL_CHARGE) / (double) FULL_CHARGE;

            // While charged and under 40 ticks, the fist is armed and a bar is shown; the punch
            // lands on the first tick either condition fails, so letting go at tick 10 punches at
            // 0.25 and holding on lands at 1.0 on tick 40.
            if (context.isChargeHeld() && context.ticks() < FULL_CHARGE) {
                HeartCatch.armFist(larue);
                if (larue instanceof ServerPlayer player) {
                    // Since charge is at most 1, filled stays within 0 to 5; charge 0.25 gives
                    // round(1.25) = 1 filled square and 4 empty.
                    int filled = (int) Math.round(charge * BAR);
                    player.m_5661_(Component.m_237113_("■".repeat(filled) + "□".repeat(BAR - filled))
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                }
                return;
            }
            HeartCatch.punch(larue, charge);
            context.finish();
        }

        @Override
        public void onEnd(final MoveContext context, final MoveEndReason reason) {
            // Only an end other than FINISHED drops the armed fist; a finished punch has already
            // gone through HeartCatch.punch.
            if (reason != MoveEndReason.FINISHED) {
                HeartCatch.dropFist(context.caster());
            }
        }

        @Override public int npcCooldownTicks() { return 80; }
    }

    private static final class LarueBrain implements TechniqueBrain {
        @Override
        public OptionalInt chooseMove(final Mob larue, final LivingEntity target) {
            // Beyond the configured range no move is chosen at all.
            if (larue.m_20270_(target) > Jjkf3Config.larue().range()) {
                return OptionalInt.empty();
            }
            // Checks whether the target's persistent "jjkf3:heart_caught" compound holds a key for
            // this mob.
            boolean caughtBefore = target.getPersistentData().m_128469_("jjkf3:heart_caught")
                    .m_128441_(larue.m_20149_());
            // Cutie Honey is picked with a 1 in 3 chance, and only for a target this mob caught
            // before that is not already honeyed; otherwise the choice falls through.
            if (caughtBefore && !HeartCatch.isHoneyed(target) && larue.m_217043_().m_188503_(3) == 0) {
                return OptionalInt.of(CUTIE_HONEY_SLOT);
            }
            // At distance 6 or more the punch is picked half the time; every other case, including
            // all closer targets, falls back to Heart Catch.
            if (larue.m_20270_(target) >= NPC_PUNCH_DISTANCE && larue.m_217043_().m_188499_()) {
                return OptionalInt.of(PUNCH_SLOT);
            }
            return OptionalInt.of(HEART_CATCH_SLOT);
        }

        @Override
        public boolean keepsCharging(final Mob larue, final Move move, final int ticks) {
            // True only for Heart Catch under 30 ticks and the punch under 20; Cutie Honey and any
            // other slot get false.
            return (move.slot() == HEART_CATCH_SLOT && ticks < NPC_HOLD)
                    || (move.slot() == PUNCH_SLOT && ticks < NPC_ARM);
        }
    }
}
