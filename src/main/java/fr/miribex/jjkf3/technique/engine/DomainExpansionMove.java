package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveEndReason;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.MoveSlots;
import fr.miribex.jjkf3.technique.domain.Domain;

/** The move that casts a technique's [domain]. */
public final class DomainExpansionMove extends Move {

   private final int technique;

   public DomainExpansionMove(int technique, Domain domain) {
      // In the domain slot, with the domain's name and cost.
      super(MoveSlots.DOMAIN, domain.translationKey(), domain.cost(), MoveKind.CURSED);
      this.technique = technique;
   }

   @Override
   public void tick(MoveContext context) {
      // Record which technique is expanding on the first tick.
      if (context.ticks() == 0) {
         // Tracked before the barrier call so the palette hook can already find the technique.
         DomainTracker.track(context.caster(), this.technique);
      }

      // Repeated every tick of the move.
      JjcDomains.castBarrier(context.caster());
   }

   @Override
   public void onEnd(MoveContext context, MoveEndReason reason) {
      // Forget the tracked technique if no domain came up.
      if (!JjcDomains.hasDomain(context.caster())) {
         DomainTracker.clear(context.caster());
      }
   }
}
