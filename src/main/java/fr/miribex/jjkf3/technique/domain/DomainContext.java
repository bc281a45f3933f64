package fr.miribex.jjkf3.technique.domain;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * What a live domain exposes to its logic: who cast it, where it is, how far it reaches, whether it
 * is open, and who it can reach. Hides Jjc Domains storage.
 */
public interface DomainContext {

   LivingEntity caster();

   ServerLevel level();

   Vec3 center();

   double radius();

   /**
    * An open domain reaches further than its radius; see the reach factor where victims are
    * gathered.
    */
   boolean isOpen();

   /** Ticks left before the field collapses. */
   int remainingTicks();

   /** Whether this is the domain's first strike; reading it consumes it. */
   boolean isFirstStrike();

   /** Whether the domain is being contested. */
   boolean isContested();

   /** Living entities within the domain's reach that the caster can strike. */
   List<LivingEntity> victims();
}
