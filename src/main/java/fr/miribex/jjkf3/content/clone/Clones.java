package fr.miribex.jjkf3.content.clone;

import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.technique.Arsenal;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Helpers for summoning and querying Clones: {@link PlayerClone}s for players and mob copies for other owners. A summon fills a free slot; a slot waits out a cooldown after its clone falls. */
public final class Clones {
   /** The most Clones an owner keeps out at once. */
   public static final int MAX = 4;

   /** The persistent NBT key holding a mob Clone's owner UUID as a string. */
   private static final String JJC_OWNER = "OWNER_UUID";
   /** The persistent NBT key marking a mob this mod summoned as a Clone, and naming its owner. */
   private static final String CLONE_OF = "jjkf3:clone_of";
   /** The persistent NBT key for a Clone's slot index, 0-3, fixed when it is summoned. */
   private static final String SLOT = "jjkf3:clone_slot";
   /** The persistent NBT key for the four per-slot recast times, as a long array. */
   private static final String READY_AT = "jjkf3:clone_ready_at";
   /** How long a slot waits after one of its Clones falls, in ticks. */
   static final long COOLDOWN = 6000L;
   /** How far around the owner {@link #of(LivingEntity)} looks. */
   private static final double SEARCH = 64.0;
   /** The multiplier applied to a player owner's movement speed when copied onto a Clone. */
   private static final double PLAYER_TO_MOB_SPEED = 3.0;

   /** The owner's attributes a Clone shares: max health, armor, armor toughness, attack damage, movement speed and knockback resistance. */
   private static final List<Attribute> COPIED = List.of(
      Attributes.f_22276_, Attributes.f_22284_, Attributes.f_22285_,
      Attributes.f_22281_, Attributes.f_22279_, Attributes.f_22278_);
   /** Every slot a Mob Clone shares, empty or not. */
   private static final List<EquipmentSlot> EQUIPMENT = List.of(
      EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
      EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

   private Clones() {}

   /** Whether the entity is a Clone of either kind. */
   public static boolean isClone(Entity entity) {
      return entity instanceof PlayerClone || entity.getPersistentData().m_128403_(CLONE_OF);
   }

   /** Whether the entity is a Clone belonging to the owner. */
   public static boolean isCloneOf(Entity entity, UUID owner) {
      if (entity instanceof PlayerClone clone)
         return !clone.isStandIn() && clone.owner().filter(owner::equals).isPresent();
      // Only mob Clones carry CLONE_OF. The UUID under JJC_OWNER is written beside it but not read
      // in this class.
      return entity.getPersistentData().m_128403_(CLONE_OF)
         && entity.getPersistentData().m_128342_(CLONE_OF).equals(owner);
   }

   /** The owner's living Clones within the search range. */
   public static List<LivingEntity> of(LivingEntity owner) {
      // A Clone more than SEARCH (64) blocks from the owner is left out of every query here,
      // including the slot count.
      return owner.m_9236_().m_6443_(LivingEntity.class, owner.m_20191_().m_82400_(SEARCH),
         entity -> entity.m_6084_() && isCloneOf(entity, owner.m_20148_()));
   }

   /** The first of the four slots that is free and off cooldown (or any free slot for owners that skip cooldowns), or empty when none is. */
   static Optional<Integer> freeSlot(LivingEntity owner) {
      long now = owner.m_9236_().m_46467_();
      long[] readyAt = readyAt(owner);
      // Only living Clones within range hold a slot. A slot is free again once its Clone dies or
      // leaves that range.
      List<Integer> taken = of(owner).stream()
         .map(clone -> clone.getPersistentData().m_128451_(SLOT))
         .toList();
      // Slots are tried from the lowest index, so a fresh summon always fills the lowest usable
      // one.
      for (int slot = 0; slot < MAX; slot++)
         if (!taken.contains(slot) && (readyAt[slot] <= now || JjcPlayer.skipsCooldowns(owner)))
            return Optional.of(slot);
      return Optional.empty();
   }

   /** Summons the owner's clone into the first free slot, or refuses when none is available. */
   public static Optional<LivingEntity> summon(LivingEntity owner) {
      Optional<Integer> slot = freeSlot(owner);
      // When the owner is not in a server level, the summon returns empty without taking a slot or
      // starting a cooldown.
      if (slot.isEmpty() || !(owner.m_9236_() instanceof ServerLevel level)) return Optional.empty();
      LivingEntity clone = create(level, owner);
      if (clone == null) return Optional.empty();
      // The slot is stored before spawning so that fallen and takeRefuge can read it back later.
      clone.getPersistentData().m_128405_(SLOT, slot.get());
      // Slots alternate sides; each further pair stands one block further out.
      Vec3 side = owner.m_20252_(1).m_82542_(1, 0, 1).m_82541_()
         .m_82524_((float) Math.toRadians(90 * (slot.get() % 2 == 0 ? 1 : -1)))
         .m_82490_(1.5 + slot.get() / 2);
      // Slot 0 stands 1.5 blocks off at +90 degrees and slot 1 at -90 degrees. Slot 2 is 2.5
      // blocks off at +90 and slot 3 2.5 off at -90, because slot / 2 is integer division. The
      // Clone takes the owner's height and facing.
      clone.m_7678_(owner.m_20185_() + side.f_82479_, owner.m_20186_(), owner.m_20189_() + side.f_82481_,
         owner.m_146908_(), owner.m_146909_());
      // Stats are copied before the entity is added to the level, so it first appears with the
      // owner's values.
      copyStats(owner, clone);
      level.m_7967_(clone);
      level.m_8767_(ParticleTypes.f_123796_, clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 12, 0.3, 0.6, 0.3, 0.02);
      level.m_5594_(null, clone.m_20183_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 1, 1);
      return Optional.of(clone);
   }

   private static LivingEntity create(ServerLevel level, LivingEntity owner) {
      if (owner instanceof Player) {
         // When the entity cannot be created this returns null, and summon then returns empty.
         PlayerClone clone = Jjkf3Entities.PLAYER_CLONE.get().m_20615_(level);
         if (clone != null) {
            clone.setOwner(owner.m_20148_());
            clone.m_6593_(owner.m_5446_());
            clone.arm(Arsenal.of((Player) owner));
         }
         return clone;
      }
      // Any other owner gets a fresh copy of its own entity type.
      Entity copy = owner.m_6095_().m_20615_(level);
      // An owner whose type does not create a Mob gets no Clone.
      if (copy instanceof Mob mob) {
         mob.m_6518_(level, level.m_6436_(owner.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
         // This marker is what isClone, isCloneOf and ownerOf recognise on a mob Clone.
         mob.getPersistentData().m_128362_(CLONE_OF, owner.m_20148_());
         mob.getPersistentData().m_128359_(JJC_OWNER, owner.m_20149_());
         mob.m_21530_();
         if (owner instanceof Mob master) mob.m_6710_(master.m_5448_());
         return mob;
      }
      return null;
   }

   /** Copies the owner's attributes, beneficial effects, equipment and health onto a fresh Clone. */
   private static void copyStats(LivingEntity owner, LivingEntity clone) {
      for (Attribute attribute : COPIED) {
         AttributeInstance from = owner.m_21051_(attribute), to = clone.m_21051_(attribute);
         if (from != null && to != null) {
            // Only a player's movement speed is scaled. For example, 0.1 becomes 0.3, which
            // matches the PlayerClone default.
            boolean walker = attribute == Attributes.f_22279_ && owner instanceof Player;
            to.m_22100_(walker ? from.m_22115_() * PLAYER_TO_MOB_SPEED : from.m_22115_());
         }
      }
      // Only beneficial effects carry over, each as a separate instance.
      for (MobEffectInstance effect : owner.m_21220_())
         if (effect.m_19544_().m_19486_()) clone.m_7292_(new MobEffectInstance(effect));
      if (clone instanceof Mob mob)
         for (EquipmentSlot slot : EQUIPMENT) {
            mob.m_8061_(slot, owner.m_6844_(slot).m_41777_());
            // A drop chance of 0 keeps the copied gear from dropping when the Clone dies.
            mob.m_21409_(slot, 0);
         }
      // Health is set last, once max health has been copied, so the owner's value is not capped at
      // the Clone's default maximum.
      clone.m_21153_(owner.m_21223_());
   }

   /** Called when a Clone falls: the master's slot goes on cooldown before it can summon again. */
   static void fallen(LivingEntity clone, UUID owner, ServerLevel level) {
      Entity master = level.m_8791_(owner);
      // When the owner is not loaded in this level, the server's player list is checked next.
      if (master == null) master = level.m_7654_().m_6846_().m_11259_(owner);
      // When the owner is found in neither place, no cooldown is recorded.
      if (master instanceof LivingEntity living)
         startCooldown(living, clone.getPersistentData().m_128451_(SLOT));
      level.m_8767_(ParticleTypes.f_123796_, clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 15, 0.3, 0.6, 0.3, 0.02);
   }

   /** Puts the slot on cooldown for COOLDOWN ticks from now. */
   private static void startCooldown(LivingEntity owner, int slot) {
      long[] readyAt = readyAt(owner);
      // The array is written back because readyAt returns a new array when nothing valid is
      // stored.
      readyAt[slot] = owner.m_9236_().m_46467_() + COOLDOWN;
      owner.getPersistentData().m_128388_(READY_AT, readyAt);
   }

   /** Moves the owner onto its nearest Clone, taking that Clone's health, removes the Clone and puts its slot on cooldown. Returns false when the owner has no Clone. */
   static boolean takeRefuge(LivingEntity owner) {
      Optional<LivingEntity> refuge = of(owner).stream()
         .min(Comparator.comparingDouble(candidate -> candidate.m_20280_(owner)));
      if (refuge.isEmpty()) return false;
      LivingEntity clone = refuge.get();
      // The owner takes at least 1 health, even from a Clone with 0 health.
      owner.m_21153_(Math.max(clone.m_21223_(), 1));
      owner.m_6021_(clone.m_20185_(), clone.m_20186_(), clone.m_20189_());
      // The cooldown starts when the owner sheds the Clone.
      startCooldown(owner, clone.getPersistentData().m_128451_(SLOT));
      clone.m_146870_();
      if (owner.m_9236_() instanceof ServerLevel level)
         level.m_8767_(ParticleTypes.f_123796_, owner.m_20185_(), owner.m_20186_() + 1, owner.m_20189_(), 20, 0.3, 0.6, 0.3, 0.02);
      if (owner instanceof ServerPlayer player)
         player.m_5661_(Component.m_237115_("message.jjkf3.clone.refuge"), true);
      return true;
   }

   /** Dispels all of the owner's Clones. */
   public static void dispel(LivingEntity owner) {
      of(owner).forEach(clone -> {
         if (clone.m_9236_() instanceof ServerLevel level)
            level.m_8767_(ParticleTypes.f_123796_, clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 8, 0.3, 0.6, 0.3, 0.02);
         clone.m_146870_();
      });
   }

   /** Sends the owner's idle Clones after a target that is neither the owner nor one of its Clones. */
   static void focus(LivingEntity owner, LivingEntity target) {
      if (target == owner || isCloneOf(target, owner.m_20148_())) return;
      of(owner).forEach(clone -> {
         if (clone instanceof Mob mob && mob.m_5448_() == null) mob.m_6710_(target);
      });
   }

   public static Optional<UUID> ownerOf(Entity clone) {
      if (clone instanceof PlayerClone playerClone) return playerClone.owner();
      CompoundTag data = clone.getPersistentData();
      return data.m_128403_(CLONE_OF) ? Optional.of(data.m_128342_(CLONE_OF)) : Optional.empty();
   }

   /** The four per-slot recast times - zeros when none are stored. */
   private static long[] readyAt(LivingEntity owner) {
      long[] stored = owner.getPersistentData().m_128467_(READY_AT);
      // A missing array or one of the wrong length reads as all zeros, which puts every slot off
      // cooldown.
      return stored.length == MAX ? stored : new long[MAX];
   }
}
