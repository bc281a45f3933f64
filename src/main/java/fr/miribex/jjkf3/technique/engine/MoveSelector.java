package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.domain.ConcentrationEntry;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcProcedures;
import fr.miribex.jjkf3.technique.MoveSlots;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Decides which move a press of the selection key picks: addon techniques pick their own moves,
 * enhanced techniques swap moves into JjC's own menu walk.
 */
public final class MoveSelector {

   /** Most slots tried before falling back to the basic attack. */
   private static final int MAX_ATTEMPTS = 25;

   /** The enhancement walk begun by a selection request, awaiting its commit. */
   private static final ThreadLocal<SelectionWalk> WALK = new ThreadLocal<>();

   private MoveSelector() {
   }

   /**
    * A selection request: commits an addon move and returns {@code true}, or begins an enhancement
    * walk and lets JjC walk its menu.
    */
   @SuppressWarnings("unused")
   public static boolean onSelectionRequested(Entity entity) {
      // A walk left from an earlier request must not leak into this one.
      WALK.remove();
      if (ConcentrationEntry.onSelectionRequested(entity)) {
         // Concentration already handled the request.
         return true;
      }

      Optional<JjcPlayer> player = JjcPlayer.of(entity);
      if (player.isEmpty()) {
         return false;
      } else {
         TechniqueRegistry registry = TechniqueRegistry.get();
         int techniqueId = player.get().activeTechnique();
         Optional<Technique> technique = registry.technique(techniqueId);
         if (technique.isPresent()) {
            selectAddonMove(player.get(), technique.get());
            // Addon picks finish right away, unlike enhancement walks, which wait for JjC's
            // commit.
            ConcentrationEntry.onSelectionFinished(entity);
            return true;
         } else if (registry.enhancement(techniqueId).isPresent()) {
            // JjC walks its menu; the committed slot is swapped in later.
            WALK.set(SelectionWalk.begin(player.get(), techniqueId));
            return false;
         } else {
            return false;
         }
      }
   }

   /** Drops any pending walk and finishes the concentration selection. */
   @SuppressWarnings("unused")
   public static void onSelectionFinished(Entity entity) {
      WALK.remove();
      ConcentrationEntry.onSelectionFinished(entity);
   }

   /**
    * The slot JjC's walk committed on an enhanced technique: commits the first enhancement move
    * along the walked path; {@code true} when one was committed.
    */
   @SuppressWarnings("unused")
   public static boolean onSelectionCommitted(Entity entity, int nativeSlot) {
      SelectionWalk walk = WALK.get();
      if (walk == null) {
         return false;
      } else if (entity instanceof LivingEntity caster) {
         // The walk is used once; a second commit without a new request returns false.
         WALK.remove();
         Optional<TechniqueEnhancement> enhancement = TechniqueRegistry.get().enhancement(walk.technique());
         if (enhancement.isEmpty()) {
            return false;
         } else {
            // Along the walked path, JjC's committed slot takes its replacement and other slots
            // take unlocked added moves; the first found wins.
            Optional<SelectionCandidate> choice = walk.path(nativeSlot)
               .stream()
               .map(
                  slot -> slot == nativeSlot
                     ? enhancement.get().replacedMove(slot, caster.m_9236_()).map(SelectionCandidate::of)
                     : enhancement.get().addedMove(slot, caster.m_9236_()).filter(move -> move.isUnlocked(caster)).map(SelectionCandidate::of)
               )
               .flatMap(Optional::stream)
               .findFirst();
            choice.ifPresent(candidate -> candidate.commit(entity, walk.technique()));
            return choice.isPresent();
         }
      } else {
         return false;
      }
   }

   /**
    * Steps through slots in the selection direction and commits the first available one, falling
    * back to the basic attack.
    */
   private static void selectAddonMove(JjcPlayer player, Technique technique) {
      LivingEntity caster = player.player();
      int direction = SelectionWalk.direction(caster);
      // A refresh re-checks the current slot instead of stepping past it.
      int slot = player.isRefreshingSelection() ? player.selectedMove() : MoveSlots.wrap(player.selectedMove() + direction);

      for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
         Optional<SelectionCandidate> candidate = candidateAt(technique, slot, caster);
         // JjC may veto a slot even when the pool offers a move there.
         if (candidate.isPresent() && !JjcProcedures.isSlotRejected(caster, technique.id(), slot)) {
            candidate.get().commit(caster, technique.id());
            return;
         }

         slot = MoveSlots.step(slot, direction);
      }

      // Slot 0 basic attack, used when every try fails.
      SelectionCandidate.basicAttack(0).commit(caster, technique.id());
   }

   /** What the pool offers at [slot], or nothing. */
   private static Optional<SelectionCandidate> candidateAt(Technique technique, int slot, LivingEntity caster) {
      if (MoveSlots.isBasicAttack(slot)) {
         return Optional.of(SelectionCandidate.basicAttack(slot));
      } else if (slot == MoveSlots.CANCEL_DOMAIN) {
         return Optional.of(SelectionCandidate.cancelDomain());
      } else {
         return technique.move(slot).filter(move -> move.isUnlocked(caster)).map(SelectionCandidate::of);
      }
   }

}
