package fr.miribex.jjkf3.technique.engine;

import java.util.OptionalInt;

import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Stores which technique's domain the caster is expanding, in the caster's persistent data.
 */
final class DomainTracker {

   private static final String KEY = "jjkf3:domain";

   private DomainTracker() {
   }

   static void track(LivingEntity caster, int technique) {
      caster.getPersistentData().m_128405_(KEY, technique);
   }

   static OptionalInt tracked(LivingEntity caster) {
      // Any other type reads as untracked.
      return caster.getPersistentData().m_128425_(KEY, Tag.TAG_INT) ? OptionalInt.of(caster.getPersistentData().m_128451_(KEY)) : OptionalInt.empty();
   }

   static void clear(LivingEntity caster) {
      caster.getPersistentData().m_128473_(KEY);
   }
}
