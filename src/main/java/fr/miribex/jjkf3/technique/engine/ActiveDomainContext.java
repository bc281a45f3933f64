/*
 * Adapts a caster's live domain to DomainContext by forwarding each query to JjcDomains on every
 * call, so center, radius and status always reflect the current state. Only the first-strike flag
 * is cached, because reading it consumes it; victims are found by a box search around the center.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.technique.domain.DomainContext;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The [Domain] view of a live domain, for logic reacting to or powering one. */
final class ActiveDomainContext implements DomainContext {

   /** Reach multiplier applied to the radius of an open domain. */
   private static final double OPEN_RANGE_FACTOR = 9.0;

   private final LivingEntity caster;
   private final ServerLevel level;

   /** Cached after the first ask, since reading it consumes it. */
   private Boolean firstStrike;

   ActiveDomainContext(LivingEntity caster, ServerLevel level) {
      this.caster = caster;
      this.level = level;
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
   public Vec3 center() {
      return JjcDomains.center(this.caster);
   }

   @Override
   public double radius() {
      return JjcDomains.radius(this.level);
   }

   @Override
   public boolean isOpen() {
      return JjcDomains.isOpen(this.caster);
   }

   @Override
   public int remainingTicks() {
      return JjcDomains.remainingTicks(this.caster);
   }

   @Override
   public boolean isFirstStrike() {
      // The first call consumes the flag and remembers the answer, so later calls on this context
      // return the same value instead of consuming again.
      if (this.firstStrike == null) {
         this.firstStrike = JjcDomains.consumeFirstStrike(this.caster);
      }

      return this.firstStrike;
   }

   @Override
   public boolean isContested() {
      return JjcDomains.isContested(this.caster);
   }

   @Override
   public List<LivingEntity> victims() {
      // Open domains reach nine times the radius: radius 10 gives a range of 90, while a closed
      // domain stays at 10.
      double range = this.isOpen() ? this.radius() * OPEN_RANGE_FACTOR : this.radius();
      Vec3 center = this.center();
      // Searches a box grown from the center by range on each side, keeping only living entities
      // other than the caster that JjcDomains says the caster can strike.
      return this.level
         .m_6443_(
            LivingEntity.class,
            new AABB(center, center).m_82400_(range),
            target -> target != this.caster && target.m_6084_() && JjcDomains.canStrike(this.caster, target)
         );
   }
}
