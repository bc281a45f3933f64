/*
 * Gives a move's tick logic its caster, level, and the ActiveMove's tick count and data, and
 * forwards charge and cursed-energy calls to the JjC wrappers. Calling finish marks the context
 * done and resets the caster's JjC skill, which the dispatcher checks after the tick.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.technique.MoveContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** The [MoveContext] view of a running [ActiveMove], for the move's own logic. */
final class ActiveMoveContext implements MoveContext {

   private final LivingEntity caster;
   private final ServerLevel level;
   private final ActiveMove move;
   /**
    * Set only by finish, and it lasts for this one context.
    */
   private boolean finished;

   ActiveMoveContext(LivingEntity caster, ServerLevel level, ActiveMove move) {
      this.caster = caster;
      this.level = level;
      this.move = move;
   }

   @Override
   public LivingEntity caster() {
      return this.caster;
   }

   @Override
   public ServerLevel level() {
      return this.level;
   }

   @Override
   public int ticks() {
      return this.move.ticks();
   }

   @Override
   public boolean isChargeHeld() {
      return JjcEntity.of(this.caster).isChargeHeld();
   }

   @Override
   public CompoundTag data() {
      return this.move.data();
   }

   @Override
   public void drainCursedEnergy(double amount) {
      // Entities that aren't JjC players are skipped; the amount is passed negated as a change.
      JjcPlayer.of(this.caster).ifPresent(player -> player.changeCursedEnergy(-amount));
   }

   @Override
   public void finish() {
      this.finished = true;
      // A skill of 0 is what the dispatcher reads as nothing running, so after this tick it ends
      // the move as finished.
      JjcEntity.of(this.caster).setSkill(0);
   }

   @Override
   public boolean isFinished() {
      return this.finished;
   }
}
