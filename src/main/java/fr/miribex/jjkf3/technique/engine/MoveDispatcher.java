package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveEndReason;
import fr.miribex.jjkf3.technique.MoveVariant;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Runs addon moves out of JjC's per-tick skill loop, playing the move's gesture on its first tick.
 */
public final class MoveDispatcher {

   /**
    * JjC's per-skill tick counter; 0 is taken to mean the skill is just launching.
    */
   private static final String JJC_CLOCK = "cnt1";

   private MoveDispatcher() {
   }

   /**
    * Ticks the addon move for the caster's current skill; {@code true} when an addon move handled
    * it, otherwise JjC keeps the tick.
    */
   public static boolean onTechniqueTick(Entity entity) {
      if (!(entity instanceof LivingEntity caster)) {
         return false;
      } else if (!caster.m_6084_()) {
         return false;
      } else {
         JjcEntity jjc = JjcEntity.of(caster);
         int skill = jjc.skill();
         if (skill == 0) {
            // Nothing running
            return false;
         } else {
            // A move registered for the skill wins over a variant.
            Optional<Move> move = TechniqueRegistry.get().moveForSkill(skill, caster.m_9236_());
            if (move.isEmpty()) {
               move = variant(caster, skill).map(Move.class::cast);
            }

            if (move.isEmpty()) {
               return false;
            } else {
               if (caster.m_9236_() instanceof ServerLevel level) {
                  tick(caster, level, skill, move.get());
               }

               // Runs on both sides whenever an addon move claims the tick.
               jjc.settleBetrayal();
               return true;
            }
         }
      }
   }

   /**
    * A variant applies while it is already running for this skill, or at launch when it says it
    * applies then.
    */
   private static Optional<MoveVariant> variant(LivingEntity caster, int skill) {
      Optional<MoveVariant> variant = TechniqueRegistry.get().variantForSkill(skill, caster.m_9236_());
      if (variant.isEmpty()) {
         return variant;
      } else {
         boolean running = ActiveMove.read(caster).filter(active -> active.skill() == skill).isPresent();
         boolean launching = caster.getPersistentData().m_128459_(JJC_CLOCK) == 0.0;
         // Kept if running, or launching and the variant applies at launch; otherwise JjC keeps
         // the skill.
         return !running && (!launching || !variant.get().appliesAtLaunch(caster)) ? Optional.empty() : variant;
      }
   }

   /** A skill just ended: ends the stored move as interrupted. */
   public static void onTechniqueEnded(Entity entity) {
      if (entity instanceof LivingEntity caster) {
         if (caster.m_9236_() instanceof ServerLevel level) {
            ActiveMove.read(caster).ifPresent(active -> end(caster, level, active, MoveEndReason.INTERRUPTED));
         }
      }
   }

   private static void tick(LivingEntity caster, ServerLevel level, int skill, Move move) {
      Optional<ActiveMove> tracked = ActiveMove.read(caster);

      // Stale state from another move: end it before the new run writes over the same storage.
      tracked.filter(active -> active.skill() != skill).ifPresent(stale -> end(caster, level, stale, MoveEndReason.INTERRUPTED));

      boolean starting = tracked.filter(current -> current.skill() == skill).isEmpty();
      // A matching stored run resumes; otherwise a new one starts at tick 0 with empty data.
      ActiveMove active = tracked.filter(current -> current.skill() == skill).orElseGet(() -> ActiveMove.start(skill));

      // Play the gesture on the move's first tick, before its first effect.
      if (starting && caster instanceof ServerPlayer player) {
         move.gesture().ifPresent(gesture -> Animations.play(player, gesture));
      }

      ActiveMoveContext context = new ActiveMoveContext(caster, level, active);
      move.tick(context);
      // The move may change JjC's skill during its tick; a change means the run ends.
      int skillAfterTick = JjcEntity.of(caster).skill();
      if (!context.isFinished() && skillAfterTick == skill) {
         // Still running: advance and store the state for the next tick.
         active.advance();
         active.write(caster);
      } else {
         ActiveMove.clear(caster);
         // A skill of 0 means a normal finish; moving to another skill counts as interrupted.
         move.onEnd(context, skillAfterTick == 0 ? MoveEndReason.FINISHED : MoveEndReason.INTERRUPTED);
      }
   }

   /** Clears the stored state and ends the move registered for its skill with the given reason. */
   private static void end(LivingEntity caster, ServerLevel level, ActiveMove active, MoveEndReason reason) {
      // Cleared before onEnd so an end effect cannot see its own stale state.
      ActiveMove.clear(caster);
      // Looks up by registration, not by level, so a stale move still gets its end call.
      TechniqueRegistry.get().registeredMoveForSkill(active.skill()).ifPresent(move -> move.onEnd(new ActiveMoveContext(caster, level, active), reason));
   }
}
