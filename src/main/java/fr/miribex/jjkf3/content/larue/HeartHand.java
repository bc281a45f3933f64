/*
 * The hand is a server-spawned entity whose current gesture, stored as an ordinal in synced entity
 * data, picks the GeckoLib clip that clients play. HeartCatch summons it with an owner, moves it
 * with placeGrip, reads its target point back with grip, and changes gestures. On the server, each
 * tick advances the timed gestures: SPAWN goes to IDLE, CATCH to HOLD, and RELEASE or CRUSH to
 * VANISH. The hand is discarded once VANISH has run its course. Damage from anyone but the owner
 * is forwarded to HeartCatch.strike, because the hand keeps no health of its own.
 */
package fr.miribex.jjkf3.content.larue;

import fr.miribex.jjkf3.entity.Jjkf3Entities;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The hand summoned by Heart Catch. Its gesture is synced to clients and drives the GeckoLib animation;
 * on the server it steps through its gestures and vanishes once it has no living owner for a while.
 */
public final class HeartHand extends Entity implements GeoEntity{
  /**
   * Vertical gap between the entity position and its grip point; placeGrip subtracts it and grip
   * adds it back.
   */
  public static final double GRIP_HEIGHT = 1.9;
  /** Horizontal offset of the grip in front of the hand's facing. */
  public static final double GRIP_FORWARD = 0.6;
  private static final int SPAWN_TICKS = 10;
  private static final int CATCH_TICKS = 7;
  private static final int RELEASE_TICKS = 6;
  private static final int CRUSH_TICKS = 10;
  private static final int VANISH_TICKS = 8;
  /** Ticks without a living owner before the hand vanishes. */
  private static final int ORPHAN_TICKS = 40;

  public enum Gesture{
    SPAWN("spawn", false),
    IDLE("idle", true),
    CATCH("catch", false),
    HOLD("hold", true),
    CRUSH("crush", false),
    PUSH("push", false),
    RELEASE("release", false),
    VANISH("vanish", false);

    private final RawAnimation animation;

    /**
     * Non-looping clips play once and hold their last frame, so a finished CATCH stays closed
     * until the server switches the gesture to HOLD.
     */
    Gesture(String clip, boolean loop){
      var id = "animation.larue_hand." + clip;
      animation = loop
        ? RawAnimation.begin().thenLoop(id)
        : RawAnimation.begin().thenPlayAndHold(id);
    }
  }

  /**
   * Carries Gesture.ordinal(), so reordering the enum changes which gesture clients decode from an
   * existing value.
   */
  private static final EntityDataAccessor<Integer> GESTURE = SynchedEntityData.m_135353_(
    HeartHand.class, EntityDataSerializers.f_135028_);

  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

  /**
   * Set only by summon; a hand built through the constructor alone has a null owner, which tick
   * counts as orphaned and damage handling ignores.
   */
  private LivingEntity owner;
  /**
   * Ticks since the last real gesture change; settle and the VANISH check compare it against the
   * per-gesture durations.
   */
  private int gestureTicks;
  private int orphanTicks;

  public HeartHand(EntityType<? extends HeartHand> type, Level level){
    super(type, level);
    f_19794_ = true;
    m_20242_(true);
  }

  static HeartHand summon(LivingEntity larue, Vec3 at){
    var hand = new HeartHand(Jjkf3Entities.HEART_HAND.get(), larue.m_9236_());
    hand.owner = larue;
    hand.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, larue.m_146908_(), 0);
    larue.m_9236_().m_7967_(hand);
    return hand;
  }

  public Gesture gesture(){
    // floorMod keeps any synced value inside the array, so a value of 9 with eight gestures maps
    // to IDLE instead of throwing.
    return Gesture.values()[Math.floorMod(f_19804_.m_135370_(GESTURE), Gesture.values().length)];
  }

  void gesture(Gesture gesture){
    // Setting the gesture it already has does not reset the timer, so repeated calls never stall a
    // timed gesture.
    if(gesture() != gesture){
      f_19804_.m_135381_(GESTURE, gesture.ordinal());
      gestureTicks = 0;
    }
  }

  /** Moves the hand so that its grip lands on the given point, facing {@code yaw}. */
  void placeGrip(Vec3 grip, float yaw){
    var forward = Vec3.m_82498_(0, yaw);
    // Example: a grip at (10, 70, 10) with yaw 0 places the hand at (10, 68.1, 9.4), and grip()
    // then returns (10, 70, 10).
    grip = grip.m_82546_(forward.m_82490_(GRIP_FORWARD)).m_82492_(0, GRIP_HEIGHT, 0);
    m_7678_(grip.f_82479_, grip.f_82480_, grip.f_82481_, yaw, 0);
  }

  /** The point this hand grips, derived from its position and facing; the inverse of {@link #placeGrip}. */
  public Vec3 grip(){
    return m_20182_().m_82549_(Vec3.m_82498_(0, m_146908_()).m_82490_(GRIP_FORWARD)).m_82520_(0, GRIP_HEIGHT, 0);
  }

  void vanish(){
    // Only starts the fade-out; tick discards the entity VANISH_TICKS later.
    gesture(Gesture.VANISH);
  }

  /** Breaks the hand with a burst of particles and a sound, removing it at once. */
  void shatter(){
    if(m_9236_() instanceof ServerLevel server){
      var at = grip();
      server.m_8767_(
        new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50206_.m_49966_()),
        at.f_82479_, at.f_82480_, at.f_82481_, 40, 0.8, 1.2, 0.8, 0.1);
      server.m_5594_(null, m_20183_(), SoundEvents.f_11983_,
        SoundSource.PLAYERS, 1.2F, 0.6F);
    }
    // Discarded at once, so unlike vanish no VANISH clip plays.
    m_146870_();
  }

  @Override
  public void m_8119_(){
    super.m_8119_();
    gestureTicks++;
    // Clients still count gestureTicks but never change gestures; they only follow the synced
    // value.
    if(m_9236_().m_5776_())
      return;
    switch(gesture()){
      case SPAWN -> settle(SPAWN_TICKS, Gesture.IDLE);
      case CATCH -> settle(CATCH_TICKS, Gesture.HOLD);
      case RELEASE -> settle(RELEASE_TICKS, Gesture.VANISH);
      case CRUSH -> settle(CRUSH_TICKS, Gesture.VANISH);
      case VANISH -> {
        if(gestureTicks >= VANISH_TICKS){
          // Returning here skips the orphan check on an entity that is already removed.
          m_146870_();
          return;
        }
      }
      default -> {}
    }
    // The count resets on any tick with a living owner, so only more than ORPHAN_TICKS consecutive
    // ownerless ticks trigger vanish.
    orphanTicks = owner == null || !owner.m_6084_() ? orphanTicks + 1 : 0;
    if(orphanTicks > ORPHAN_TICKS)
      vanish();
  }

  private void settle(int ticks, Gesture next){
    if(gestureTicks >= ticks)
      gesture(next);
  }

  /** Damage from anyone but the owner is passed to {@link HeartCatch#strike} instead of hurting the hand. */
  @Override
  public boolean m_6469_(DamageSource source, float amount){
    // The owner's own hits, including damage attributed to the caster, never reach strike, so the
    // caster cannot break their own hand.
    if(m_9236_().m_5776_() || m_6673_(source) || owner == null || source.m_7639_() == owner)
      return false;
    HeartCatch.strike(owner, this, amount);
    return true;
  }

  public boolean m_6087_(){
    return gesture() != Gesture.VANISH;
  }

  public boolean m_6094_(){
    return false;
  }

  public boolean m_142391_(){
    return false;
  }

  public void registerControllers(AnimatableManager.ControllerRegistrar controllers){
    // The 2 is the transition length between clips; the clip is always the one for the gesture
    // currently synced.
    controllers.add(new AnimationController<>(this, "gesture", 2,
      animation -> animation.setAndContinue(gesture().animation)));
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache(){
    return animations;
  }

  protected void m_8097_(){
    // Every hand starts in SPAWN; HeartCatch overrides this right after summoning with CATCH or
    // HOLD.
    f_19804_.m_135372_(GESTURE, Gesture.SPAWN.ordinal());
  }

  /**
   * Nothing is saved or loaded, so owner and timers exist only in memory.
   */
  protected void m_7378_(CompoundTag tag){}

  protected void m_7380_(CompoundTag tag){}

  public Packet<ClientGamePacketListener> m_5654_(){
    return NetworkHooks.getEntitySpawningPacket(this);
  }
}
