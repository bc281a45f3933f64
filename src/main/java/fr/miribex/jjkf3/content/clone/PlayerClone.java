package fr.miribex.jjkf3.content.clone;

import fr.miribex.jjkf3.technique.Arsenal;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A mob copy of a player: it follows its owner, fights what the owner fights and uses the owner's techniques. */
public final class PlayerClone extends PathfinderMob {
   /**
    * The owner is stored as synced entity data, so it is set on both the server and client copies.
    */
   private static final EntityDataAccessor<Optional<UUID>> OWNER =
      SynchedEntityData.m_135353_(PlayerClone.class, EntityDataSerializers.f_135041_);

   /** Movement speed while following the owner. */
   private static final double FOLLOW_SPEED = 1.2;
   /** Movement speed while attacking. */
   private static final double ATTACK_SPEED = 1.3;
   /**
    * Following starts beyond 6 blocks and stops within 3, so the Clone does not start and stop
    * repeatedly. An idle Clone jumps back to the owner once it is more than 20 blocks away.
    */
   private static final double FOLLOW_START = 6, FOLLOW_STOP = 3, TELEPORT_DISTANCE = 20;

   /**
    * NBT keys for save and load. The owner is saved under "Owner".
    */
   private static final String STAND_IN = "StandIn", ARSENAL = "Arsenal", TOP_SPEED = "TopSpeed";

   /** How often the owner's pace is copied to the clone, and how long each dose holds. */
   private static final int PACE_INTERVAL = 10, PACE_TICKS = 15;
   /** How far a target must be for the clone to count as chasing it. */
   private static final double CHASE_DISTANCE = 3;

   /** Whether this clone is an idle stand-in. */
   private boolean standIn;

   /** The owner's techniques, copied at summoning. */
   private Arsenal arsenal = Arsenal.NONE;
   /** The highest Speed amplifier seen on the owner - the clone never boosts itself past it. */
   private int topSpeed = -1;

   public PlayerClone(EntityType<? extends PlayerClone> type, Level level) {
      super(type, level);
      this.m_21530_(); // Never despawns.
   }

   public static AttributeSupplier.Builder attributes() {
      return PathfinderMob.m_21552_()
         .m_22268_(Attributes.f_22276_, 20)
         .m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 1)
         .m_22268_(Attributes.f_22277_, 32)
         .m_22266_(Attributes.f_22284_)
         .m_22266_(Attributes.f_22285_);
   }

   @Override
   protected void m_8097_() {
      super.m_8097_();
      // The owner defaults to empty until setOwner or load fills it in.
      this.f_19804_.m_135372_(OWNER, Optional.empty());
   }

   public Optional<UUID> owner() { return this.f_19804_.m_135370_(OWNER); }

   void setOwner(UUID owner) { this.f_19804_.m_135381_(OWNER, Optional.of(owner)); }

   /** Turns this clone into an idle stand-in for the master: it drops all its goals and only looks at players. */
   public void makeStandIn(UUID master) {
      this.setOwner(master);
      this.standIn = true;
      // Every goal and target goal is cleared, and nothing here restores them.
      this.f_21345_.m_262460_(goal -> true);
      this.f_21346_.m_262460_(goal -> true);
      this.f_21345_.m_25352_(0, new LookAtPlayerGoal(this, Player.class, 8));
   }

   /** Whether this clone is a stand-in. */
   public boolean isStandIn() { return this.standIn; }

   /** Called by {@link Clones} at summoning. */
   void arm(Arsenal moves) { this.arsenal = moves; }

   /** The owner as a {@link Player}, looked up in this level first and then in the server's player list. */
   Optional<Player> ownerPlayer() {
      // On a client level there is no server to query, so an owner outside this level resolves to
      // empty.
      return this.owner().map(uuid -> {
         Player player = this.m_9236_().m_46003_(uuid);
         return player != null ? player
            : this.m_9236_().m_7654_() == null ? null
            : this.m_9236_().m_7654_().m_6846_().m_11259_(uuid);
      });
   }

   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new FloatGoal(this));
      // Melee takes priority over following, so a Clone with a target fights before it returns to
      // its owner.
      this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, ATTACK_SPEED, true));
      this.f_21345_.m_25352_(2, new FollowOwnerGoal());
      this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8));
      this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

      this.f_21346_.m_25352_(1, new OwnerFightTargetGoal(true));  // What hit the owner...
      this.f_21346_.m_25352_(2, new OwnerFightTargetGoal(false)); // ...and what the owner hit.
      this.f_21346_.m_25352_(3, new HurtByTargetGoal(this, PlayerClone.class)); // Strikes back at attackers, other clones excepted.
   }

   @Override
   public void m_8107_() {
      super.m_8107_();
      if (!this.m_9236_().m_5776_() && !this.standIn) {
         this.arsenal.tick(this);
         if (this.f_19797_ % PACE_INTERVAL == 0) this.ownerPlayer().ifPresent(this::keepPace);
      }

      // The target and distance checks below run once every 10 ticks.
      if (this.m_9236_().m_5776_() || this.standIn || this.f_19797_ % 10 != 0) return;
      this.ownerPlayer().ifPresent(owner -> {
         LivingEntity target = this.m_5448_();
         // Drops dead targets and ones too far from the owner.
         if (target != null && (!target.m_6084_() || target.m_20270_(owner) > 30.0))
            this.m_6710_(null);
         // The Clone teleports only when it has no target and the owner is on the ground.
         if (this.m_5448_() == null && owner.m_9236_() == this.m_9236_()
            && this.m_20270_(owner) > TELEPORT_DISTANCE && owner.m_20096_()) {
            this.m_21573_().m_26573_();
            // Teleports one step behind the owner.
            this.m_6021_(owner.m_20185_() - owner.m_20154_().f_82479_, owner.m_20186_(),
               owner.m_20189_() - owner.m_20154_().f_82481_);
         }
      });
   }

   /** Copies the owner's Speed effect onto the clone; without it, the clone keeps ramping its own Speed while chasing a target, capped at topSpeed. */
   private void keepPace(Player owner) {
      MobEffectInstance pace = owner.m_21124_(MobEffects.f_19596_);
      LivingEntity target = this.m_5448_();
      // A target within 3 blocks does not count as a chase, so no self-boost is applied in melee
      // range.
      boolean chasing = target != null && this.m_20270_(target) > CHASE_DISTANCE;
      int level;
      if (pace != null) {
         level = pace.m_19564_();
         this.topSpeed = Math.max(this.topSpeed, level);
      } else if (chasing && this.topSpeed >= 0) {
         // Steps up one level at a time, never past the highest level seen on the owner.
         MobEffectInstance own = this.m_21124_(MobEffects.f_19596_);
         // With topSpeed 2, the Clone's levels go 0, then 1, then 2, and stay at 2. With topSpeed
         // -1 (never seen on the owner), this branch is skipped.
         level = own == null ? 0 : Math.min(own.m_19564_() + 1, this.topSpeed);
      } else {
         // The Clone stops sprinting when it neither copies nor ramps Speed.
         this.m_6858_(false);
         return;
      }
      this.m_6858_(true);
      // Each dose lasts 15 ticks, longer than the 10-tick refresh, so Speed does not lapse between
      // refreshes. It is applied with no particles.
      this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, PACE_TICKS, level, false, false));
   }

   /** Never strikes its own owner or the owner's other Clones. */
   @Override
   public boolean m_6779_(LivingEntity target) {
      // A Clone with no owner falls back to the base rule alone.
      return super.m_6779_(target) && this.owner()
         .map(owner -> !owner.equals(target.m_20148_()) && !Clones.isCloneOf(target, owner))
         .orElse(true);
   }

   /** Ignores damage caused by its owner. */
   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      // Returning false cancels any hit whose causing entity is the owner.
      if (source.m_7639_() != null && this.owner()
         .filter(source.m_7639_().m_20148_()::equals).isPresent()) return false;
      return super.m_6469_(source, amount);
   }

   /** Drops no loot on death. */
   @Override
   protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

   @Override
   protected boolean m_6125_() { return false; }

   @Override
   public boolean m_6785_(double distance) { return false; }

   @Override
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128365_(ARSENAL, this.arsenal.save());
      tag.m_128405_(TOP_SPEED, this.topSpeed);
      this.owner().ifPresent(owner -> tag.m_128362_("Owner", owner));
      tag.m_128379_(STAND_IN, this.standIn);
   }

   @Override
   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      this.arsenal = Arsenal.load(tag.m_128469_(ARSENAL));
      // A missing key restores -1, meaning no Speed level has been seen yet.
      this.topSpeed = tag.m_128441_(TOP_SPEED) ? tag.m_128451_(TOP_SPEED) : -1;
      if (tag.m_128403_("Owner")) this.setOwner(tag.m_128342_("Owner"));
      // Falls back to its own UUID when no owner was saved.
      if (tag.m_128471_(STAND_IN)) this.makeStandIn(this.owner().orElse(this.m_20148_()));
   }

   /** Picks the owner's own recent fight: what struck them, or what they struck. */
   private final class OwnerFightTargetGoal extends TargetGoal {
      private final boolean defend;
      /**
       * The owner's last-hurt timestamp used for the previous pick. It starts at MIN_VALUE so the
       * first fight counts. The same fight event never retargets twice.
       */
      private int seen = Integer.MIN_VALUE;

      OwnerFightTargetGoal(boolean defend) {
         super(PlayerClone.this, false);
         this.defend = defend;
         this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
      }

      @Override
      public boolean m_8036_() {
         Optional<Player> owner = PlayerClone.this.ownerPlayer();
         if (owner.isEmpty()) return false;
         Player master = owner.get();
         LivingEntity foe = this.defend ? master.m_21188_() : master.m_21214_();
         int when = this.defend ? master.m_21213_() : master.m_21215_();
         // The foe must be alive and attackable by this Clone, which rules out the owner and the
         // owner's Clones.
         return foe != null && when != this.seen && foe.m_6084_()
            && PlayerClone.this.m_6779_(foe) && this.m_26150_(foe, TargetingConditions.f_26872_);
      }

      @Override
      public void m_8056_() {
         PlayerClone.this.ownerPlayer().ifPresent(master -> {
            this.f_26135_.m_6710_(this.defend ? master.m_21188_() : master.m_21214_());
            // The timestamp is recorded so that this fight is not picked again until the owner's
            // timestamp changes.
            this.seen = this.defend ? master.m_21213_() : master.m_21215_();
         });
         super.m_8056_();
      }
   }

   /** Walks back to the owner when it has no target and has fallen behind. */
   private final class FollowOwnerGoal extends Goal {
      FollowOwnerGoal() { this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

      @Override
      public boolean m_8036_() {
         // Following only starts with no target and the owner more than FOLLOW_START blocks away.
         return PlayerClone.this.m_5448_() == null
            && PlayerClone.this.ownerPlayer().filter(owner -> PlayerClone.this.m_20270_(owner) > FOLLOW_START).isPresent();
      }

      @Override
      public boolean m_8045_() {
         // Following continues while there is still no target and the owner is beyond FOLLOW_STOP
         // blocks.
         return PlayerClone.this.m_5448_() == null
            && PlayerClone.this.ownerPlayer().filter(owner -> PlayerClone.this.m_20270_(owner) > FOLLOW_STOP).isPresent();
      }

      @Override
      public void m_8037_() {
         PlayerClone.this.ownerPlayer().ifPresent(owner -> {
            PlayerClone.this.m_21563_().m_148051_(owner);
            PlayerClone.this.m_21573_().m_5624_(owner, FOLLOW_SPEED);
         });
      }

      @Override
      public void m_8041_() { PlayerClone.this.m_21573_().m_26573_(); }
   }
}
