/*
 * Holds one running move's skill id, tick count and free-form data tag, and stores them as a
 * compound under a single key in the entity's persistent data. A move begins with start at tick
 * zero, then each tick it is read back, advanced and written again. Calling clear removes the key,
 * so the next read reports no move.
 */
package fr.miribex.jjkf3.technique.engine;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

/**
 * A [Move]'s running state, stored in the caster's persistent data.
 */
final class ActiveMove {

   private static final String KEY = "jjkf3:active_move";
   private static final String SKILL = "Skill";
   private static final String TICKS = "Ticks";
   private static final String DATA = "Data";

   private final int skill;
   private int ticks;
   private final CompoundTag data;

   private ActiveMove(int skill, int ticks, CompoundTag data) {
      this.skill = skill;
      this.ticks = ticks;
      this.data = data;
   }

   static ActiveMove start(int skill) {
      return new ActiveMove(skill, 0, new CompoundTag());
   }

   static Optional<ActiveMove> read(LivingEntity entity) {
      CompoundTag root = entity.getPersistentData();
      // Anything but a compound under the key counts as no move.
      if (!root.m_128425_(KEY, Tag.TAG_COMPOUND)) {
         return Optional.empty();
      } else {
         CompoundTag tag = root.m_128469_(KEY);
         // Missing fields read as zero, and a missing Data entry reads as an empty compound.
         return Optional.of(new ActiveMove(tag.m_128451_(SKILL), tag.m_128451_(TICKS), tag.m_128469_(DATA)));
      }
   }

   static void clear(LivingEntity entity) {
      entity.getPersistentData().m_128473_(KEY);
   }

   void write(LivingEntity entity) {
      // Builds a new compound on each write, replacing whatever was stored under the key.
      CompoundTag tag = new CompoundTag();
      tag.m_128405_(SKILL, this.skill);
      tag.m_128405_(TICKS, this.ticks);
      tag.m_128365_(DATA, this.data);
      entity.getPersistentData().m_128365_(KEY, tag);
   }

   int skill() {
      return this.skill;
   }

   int ticks() {
      return this.ticks;
   }

   CompoundTag data() {
      return this.data;
   }

   /**
    * Only changes the in-memory count; write must follow for the next read to see it.
    */
   void advance() {
      this.ticks++;
   }
}
