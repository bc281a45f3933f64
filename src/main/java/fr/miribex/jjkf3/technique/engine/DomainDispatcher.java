package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.network.DomainStatePacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.domain.Domain;
import fr.miribex.jjkf3.technique.domain.DomainPalette;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The [Domain] half of the engine: hooks JjC calls around a field's life.
 */
public final class DomainDispatcher {

   /**
    * JjC's generic id for addon domains; the real technique lives in the tracker.
    */
   private static final int JJC_DOMAIN_ID = 100;

   /** Ticks between domain state syncs to clients. */
   private static final int SYNC_INTERVAL = 20;

   private DomainDispatcher() {
   }

   /** Applies the tracked domain's palette to the caster's barrier. */
   @SuppressWarnings("unused")
   public static void onPaletteChosen(Entity entity) {
      if (!(entity instanceof LivingEntity caster)) {
         return;
      } else if (JjcDomains.domainId(caster) != JJC_DOMAIN_ID) {
         return;
      } else {
         trackedDomain(caster).ifPresent(domain -> {
            DomainPalette palette = domain.palette();
            JjcDomains.overridePalette(caster, palette.outside(), palette.inside(), palette.floor());
         });
      }
   }

   /**
    * Runs the active addon domain's sure-hit and periodically syncs its state; {@code true} when an
    * addon domain handled it.
    */
   @SuppressWarnings("unused")
   public static boolean onDomainActive(Entity entity) {
      if (!(entity instanceof LivingEntity caster)) {
         return false;
      } else {
         // A non-empty result always has a domain, so the domain step below never skips.
         Optional<Technique> technique = activeTechnique(caster, JjcDomains.activeDomainId(caster));
         if (technique.isEmpty()) {
            return false;
         } else {
            // On the client nothing runs, yet true still stops JjC's own sure-hit.
            if (caster.m_9236_() instanceof ServerLevel level) {
               ActiveDomainContext context = new ActiveDomainContext(caster, level);
               technique.get().domain().ifPresent(domain -> domain.sureHit(context));
               // Syncs on entity age, once every 20 ticks, so clients may lag state by up to a
               // second.
               if (caster.f_19797_ % SYNC_INTERVAL == 0) {
                  Jjkf3Network.sendToTrackingAndSelf(
                     caster,
                     new DomainStatePacket(
                        caster.m_19879_(), technique.get().id(), context.center(), (float) context.radius(), context.isOpen()
                     )
                  );
               }
            }

            return true;
         }
      }
   }

   /** Once the domain is gone, clears the tracking and runs the tracked domain's end effect. */
   @SuppressWarnings("unused")
   public static void onDomainEnded(Entity entity) {
      if (!(entity instanceof LivingEntity caster)) {
         return;
      } else {
         if (caster.m_9236_() instanceof ServerLevel level) {
            // This hook can fire while a domain still stands; nothing is cleared until it is
            // really gone.
            if (!JjcDomains.hasDomain(caster)) {
               // Read before clearing, since clearing loses the technique id needed to find the
               // end effect.
               Optional<Domain> domain = trackedDomain(caster);
               DomainTracker.clear(caster);
               domain.ifPresent(ended -> {
                  ended.onEnd(new ActiveDomainContext(caster, level));
                  // The end packet goes out only for addon domains, matching the state packets
                  // sent while active.
                  Jjkf3Network.sendToTrackingAndSelf(caster, DomainStatePacket.ended(caster.m_19879_()));
               });
            }
         }
      }
   }

   /**
    * JjC's generic domain id resolves to the tracked technique; only techniques with a domain count.
    */
   private static Optional<Technique> activeTechnique(LivingEntity caster, int domainId) {
      TechniqueRegistry registry = TechniqueRegistry.get();
      // Only the generic id is looked up through the tracker; any other id is taken as a technique
      // id itself.
      OptionalInt tracked = domainId == JJC_DOMAIN_ID ? DomainTracker.tracked(caster) : OptionalInt.empty();
      int technique = tracked.orElse(domainId);
      // Ids below 100 belong to JjC and are never handled here.
      return technique >= JJC_DOMAIN_ID ? registry.technique(technique).filter(found -> found.domain().isPresent()) : Optional.empty();
   }

   /** The domain of the tracked technique, if any. */
   private static Optional<Domain> trackedDomain(LivingEntity caster) {
      OptionalInt tracked = DomainTracker.tracked(caster);
      return tracked.isPresent() ? TechniqueRegistry.get().technique(tracked.getAsInt()).flatMap(Technique::domain) : Optional.empty();
   }
}
