package fr.miribex.jjkf3.content.larue;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.jjc.JjcCombat;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.technique.Aiming;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Heart Catch: grabbing, holding, throwing and crushing targets with a {@link HeartHand}, the charged
 * fist punch, and the gaze that compels a recently caught target to look at its catcher.
 */
public final class HeartCatch {
  /** Persistent-data compound mapping a catcher's UUID to the game time of the catch. */
  private static final String CAUGHT = "jjkf3:heart_caught";
  /**
   * Hold distance is clamped to 3..8 blocks: a target caught at 1 block is held at 3, one caught
   * at 12 is pulled in to 8.
   */
  private static final double MIN_HOLD_DISTANCE = 3.0;
  private static final double MAX_HOLD_DISTANCE = 8.0;
  /**
   * Share of the gap to the hold point covered per tick, so the target eases toward it instead of
   * snapping.
   */
  private static final double FOLLOW = 0.5;
  private static final double LIFT = 0.3;
  /** Ticks an evenly matched target needs to break the grip; stronger targets need fewer, weaker ones more. */
  private static final double EVEN_HOLD_TICKS = 100.0;
  /**
   * Bounds on grip duration: a far stronger target still needs 30 ticks, a far weaker one breaks
   * free after 400.
   */
  private static final double MIN_HOLD_TICKS = 30.0;
  private static final double MAX_HOLD_TICKS = 400.0;
  /** Share of the hand's health dealt to the caster when the hand shatters. */
  private static final double BACKLASH = 0.1;
  /**
   * Ticks after a throw during which hitting a wall still deals impact damage.
   */
  private static final int THROW_WINDOW = 40;
  /**
   * Fist rest offsets from the eyes: 1.6 blocks to the side and 0.6 behind.
   */
  private static final double FIST_SIDE = 1.6;
  private static final double FIST_BACK = 0.6;
  /**
   * Radius of the box searched around the fist each flight step for a target.
   */
  private static final double PUNCH_REACH = 1.5;

  /**
   * The hand health is a one-element array so it can be drained in place while the record itself
   * stays immutable.
   */
  record Grip(LivingEntity target, double distance, double[] hand, HeartHand entity){}
  private record Throw(LivingEntity larue, long until){}
  /** A fist in flight; {@code travelled} is a mutable distance counter. */
  private record Punch(LivingEntity larue, HeartHand hand, Vec3 direction,
                       float damage, double knockback, double[] travelled){}
  /** A target compelled to look at {@code larue} until the given game time. */
  private record Honey(LivingEntity target, LivingEntity larue, long until){}

  /**
   * Grips and fists are keyed by caster UUID, so each caster has at most one of each; a new grab
   * replaces the old entry without vanishing its hand.
   */
  private static final Map<UUID, Grip> GRIPS = new HashMap<>();
  /**
   * Keyed by the entity itself, so a thrown target has at most one live throw and the latest
   * thrower wins.
   */
  private static final Map<LivingEntity, Throw> THROWN = new HashMap<>();
  /**
   * Keyed by the target's UUID: a second stolen gaze on the same target replaces the first.
   */
  private static final Map<UUID, Honey> HONEYED = new HashMap<>();
  private static final Map<UUID, HeartHand> FISTS = new HashMap<>();
  private static final Map<HeartHand, Punch> PUNCHES = new HashMap<>();

  private HeartCatch(){}

  /**
   * Players use their view ray, excluding dead and spectator entities; mobs may only pick their
   * current attack target, and only within range.
   */
  public static Optional<LivingEntity> aimed(LivingEntity larue){
    double range = Jjkf3Config.larue().range();
    if(larue instanceof Player caster)
      return Aiming.aimed(caster, range,
          candidate -> candidate instanceof LivingEntity living && living.m_6084_() && !living.m_5833_())
        .map(LivingEntity.class::cast);
    return larue instanceof Mob mob
      && mob.m_5448_() != null
      && mob.m_5448_().m_20270_(mob) <= range
        ? Optional.of(mob.m_5448_())
        : Optional.empty();
  }

  public static void grab(LivingEntity larue, LivingEntity target){
    // The caught target's own height is not counted in this distance.
    double distance = Math.max(MIN_HOLD_DISTANCE, Math.min(MAX_HOLD_DISTANCE, larue.m_20270_(target)));
    HeartHand hand = HeartHand.summon(larue, target.m_20182_());
    hand.gesture(HeartHand.Gesture.CATCH);
    GRIPS.put(larue.m_20148_(),
      new Grip(target, distance, new double[]{Jjkf3Config.larue().handHealth()}, hand));
    // The map of catchers is read, updated and written back so catches by other casters are kept;
    // a repeat catch overwrites the time.
    CompoundTag caught = target.getPersistentData().m_128469_(CAUGHT);
    caught.m_128356_(larue.m_20149_(), larue.m_9236_().m_46467_());
    target.getPersistentData().m_128365_(CAUGHT, caught);
    larue.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11678_,
      SoundSource.PLAYERS, 1.2F, 0.6F);
  }

  public static Optional<LivingEntity> held(LivingEntity larue){
    return Optional.ofNullable(GRIPS.get(larue.m_20148_())).map(Grip::target);
  }

  public static Optional<HeartHand> hand(LivingEntity larue){
    return Optional.ofNullable(GRIPS.get(larue.m_20148_())).map(Grip::entity);
  }

  /** Called every tick while the owner channels: keeps the target in front of the owner and lets it
   *  struggle against the hand's health. Returns false once the grip is lost or broken.              */
  public static boolean hold(LivingEntity larue){
    Grip grip = GRIPS.get(larue.m_20148_());
    if(grip == null
      || !grip.target().m_6084_()
      || grip.target().m_9236_() != larue.m_9236_()
      || grip.entity().m_213877_()){
      // Removal happens here as well so a missing target, level change or removed hand clears the
      // entry and its hand in one step.
      Optional.ofNullable(GRIPS.remove(larue.m_20148_())).ifPresent(lost -> lost.entity().vanish());
      return false;
    }
    LivingEntity victim = grip.target();
    // Point at the hold distance along the view, lowered by half the target's height so the
    // target's middle sits on the aim line.
    var look = larue.m_146892_().m_82549_(larue.m_20252_(1.0F)
      .m_82490_(grip.distance())).m_82492_(0, victim.m_20206_() / 2.0f, 0);
    victim.m_20256_(look.m_82546_(victim.m_20182_()).m_82490_(FOLLOW));
    // Marks velocity for resync so the client sees the pull, and clearing fall distance stops fall
    // damage piling up while carried.
    victim.f_19864_ = true;
    victim.f_19789_ = 0;
    grip.entity().placeGrip(victim.m_20182_().m_82520_(0, victim.m_20206_() / 2.0f, 0), larue.m_146908_());
    if(larue.m_9236_() instanceof ServerLevel level && larue.f_19797_ % 4 == 0)
      level.m_8767_(ParticleTypes.f_123750_, victim.m_20185_(),
        victim.m_20186_() + victim.m_20206_() + LIFT, victim.m_20189_(), 1, 0.2, 0.1, 0.2, 0);
    // Drained after moving, so the tick that breaks the hand still positions the target.
    grip.hand()[0] -= struggle(larue, victim);
    if(grip.hand()[0] <= 0){
      breakHand(larue, grip);
      return false;
    }
    return true;
  }

  /** Hand health drained per tick: the grip lasts {@code EVEN_HOLD_TICKS} against an equally strong
   *  target, scaled by the inverse square root of the power ratio and clamped between
   *  {@code MIN_HOLD_TICKS} and {@code MAX_HOLD_TICKS}.                                                 */
  private static double struggle(LivingEntity larue, LivingEntity victim){
    // Power ratio of target to caster, for example 20 vs 5 gives 4 and hold time 100 / sqrt(4) =
    // 50 ticks; the 1e-3 floor keeps the square root away from zero.
    double ratio = power(victim) / Math.max(power(larue), 1);
    double holdTicks = Math.max(MIN_HOLD_TICKS,
      Math.min(MAX_HOLD_TICKS, EVEN_HOLD_TICKS / Math.sqrt(Math.max(ratio, 1e-3))));
    // Draining handHealth / holdTicks per tick empties a full hand in exactly holdTicks ticks of
    // struggle.
    return Jjkf3Config.larue().handHealth() / holdTicks;
  }

  private static double power(LivingEntity entity){
    AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
    // Falls back to a base attack of 1 when the entity has no attack attribute, and never returns
    // below 1.
    return Math.max(JjcCombat.scaledDamage(entity, attack != null ? attack.m_22135_() : 1), 1);
  }

  private static void breakHand(LivingEntity larue, Grip grip){
    GRIPS.remove(larue.m_20148_());
    grip.entity().shatter();
    // Backlash is always a tenth of the configured hand health, not of what is left.
    larue.m_6469_(larue.m_269291_().m_269425_(), (float) (Jjkf3Config.larue().handHealth() * BACKLASH));
  }

  /** One hit landed on a hand. A holding hand loses that much health and breaks at zero; any other hand
   *  only shatters on a hit of at least the full hand health. A break hurts the caster.               */
  static void strike(LivingEntity larue, HeartHand hand, float damage){
    Grip grip = GRIPS.get(larue.m_20148_());
    if(grip != null && grip.entity() == hand){
      grip.hand()[0] -= damage;
      if(grip.hand()[0] <= 0)
        breakHand(larue, grip);
    }else if(damage >= Jjkf3Config.larue().handHealth()){
      // A free hand is removed from both the punch and fist maps so neither keeps driving a
      // shattered entity.
      PUNCHES.remove(hand);
      FISTS.values().remove(hand);
      hand.shatter();
      larue.m_6469_(larue.m_269291_().m_269425_(),
        (float) (Jjkf3Config.larue().handHealth() * BACKLASH));
    }
  }

  /** Lets go of the held target, throwing it along the caster's view; sneaking crushes it instead. */
  public static void release(LivingEntity larue){
    Grip grip = GRIPS.remove(larue.m_20148_());
    if(grip == null)
      return;
    LivingEntity victim = grip.target();
    if(!victim.m_6084_()){
      grip.entity().vanish();
      return;
    }
    var settings = Jjkf3Config.larue();
    if(larue.m_6144_()){
      grip.entity().gesture(HeartHand.Gesture.CRUSH);
      // Crushing happens only when the caster sneaks at release time; the victim is not thrown.
      victim.m_6469_(attack(larue), JjcCombat.scaledDamage(larue, settings.crushDamage()));
      larue.m_9236_().m_5594_(null, victim.m_20183_(), SoundEvents.f_12381_,
        SoundSource.PLAYERS, 1.0F, 0.5F);
    }else{
      grip.entity().gesture(HeartHand.Gesture.RELEASE);
      victim.m_20256_(larue.m_20252_(1.0F).m_82490_(settings.throwSpeed())
        .m_82520_(0, LIFT, 0));
      victim.f_19864_ = true;
      // The throw expires by game time rather than by distance travelled.
      THROWN.put(victim, new Throw(larue, larue.m_9236_().m_46467_() + THROW_WINDOW));
      larue.m_9236_().m_5594_(null, victim.m_20183_(), SoundEvents.f_12314_,
        SoundSource.PLAYERS, 1.2F, 0.7F);
    }
  }

  /** Keeps a fist hand ready beside and slightly behind the caster's eyes, summoning it if needed. */
  public static void armFist(LivingEntity larue){
    HeartHand fist = FISTS.get(larue.m_20148_());
    if(fist == null || fist.m_213877_()){
      fist = HeartHand.summon(larue, larue.m_20182_());
      fist.gesture(HeartHand.Gesture.HOLD);
      FISTS.put(larue.m_20148_(), fist);
    }
    var forward = Vec3.m_82498_(0, larue.m_146908_());
    // Horizontal perpendicular to the facing, used to shift the fist sideways.
    var side = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
    fist.placeGrip(larue.m_146892_().m_82549_(side.m_82490_(FIST_SIDE))
      .m_82546_(forward.m_82490_(FIST_BACK)), larue.m_146908_());
  }

  /** Launches the fist along the caster's aim; charge scales damage and knockback. Flight is resolved in {@code tick}. */
  public static void punch(LivingEntity larue, double charge){
    armFist(larue);
    // Arming first guarantees a fist exists, so the removed value is never null; the fist then
    // belongs to the punch, not to the caster.
    HeartHand fist = FISTS.remove(larue.m_20148_());
    var settings = Jjkf3Config.larue();
    float damage = JjcCombat.scaledDamage(larue,
      settings.punchDamage() * (1 + settings.punchChargeBonus() * charge));
    fist.gesture(HeartHand.Gesture.PUSH);
    var finish = larue.m_146892_().m_82549_(larue.m_20252_(1.0F).m_82490_(settings.range()));
    // Aims from the fist's own grip toward the point at full range on the caster's view, so the
    // offset fist converges on the crosshair.
    var direction = finish.m_82546_(fist.grip()).m_82541_();
    PUNCHES.put(fist, new Punch(larue, fist, direction, damage, 1.0 + charge, new double[]{0}));
    larue.m_9236_().m_5594_(null, larue.m_20183_(), SoundEvents.f_12316_,
      SoundSource.PLAYERS, 1.2F, 0.6F);
  }

  public static void dropFist(LivingEntity larue){
    Optional.ofNullable(FISTS.remove(larue.m_20148_())).ifPresent(HeartHand::vanish);
  }

  private static boolean fly(ServerLevel level, Punch punch){
    HeartHand fist = punch.hand();
    var settings = Jjkf3Config.larue();
    // Flight ends when the fist is gone, the caster is dead, or the travelled distance reaches the
    // configured range; returning true drops the punch.
    if(fist.m_213877_() || !punch.larue().m_6084_() || punch.travelled()[0] >= settings.range()){
      fist.vanish();
      return true;
    }
    var to = fist.grip().m_82549_(punch.direction().m_82490_(settings.punchSpeed()));
    punch.travelled()[0] += settings.punchSpeed();
    fist.placeGrip(to, punch.larue().m_146908_());
    // Block breaking also requires the mob-griefing game rule.
    if(settings.punchBreaksBlocks() && level.m_46469_().m_46207_(GameRules.f_46132_))
      smash(level, to, settings.punchBlockHardness());
    // Only the closest living, non-spectator entity other than the caster is hit, and only once:
    // the punch ends on its first hit.
    var hit = level.m_6443_(LivingEntity.class,
        new AABB(to, to).m_82400_(PUNCH_REACH),
        e -> e != punch.larue() && e.m_6084_() && !e.m_5833_())
      .stream().min(Comparator.comparingDouble(e -> e.m_20238_(to)));
    if(hit.isEmpty())
      return false;
    LivingEntity target = hit.get();
    target.m_6469_(attack(punch.larue()), punch.damage());
    // Knockback is 1 + charge blocks per tick along the flight direction, added to the target's
    // existing motion.
    target.m_20256_(target.m_20184_().m_82549_(
      punch.direction().m_82490_(punch.knockback())).m_82520_(0, LIFT, 0));
    target.f_19864_ = true;
    level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_,
      SoundSource.PLAYERS, 0.8F, 1.4F);
    level.m_8767_(ParticleTypes.f_123813_, to.f_82479_, to.f_82480_, to.f_82481_, 1, 0, 0, 0, 0);
    fist.gesture(HeartHand.Gesture.RELEASE);
    return true;
  }

  private static void smash(ServerLevel level, Vec3 at, double maxHardness){
    var center = BlockPos.m_274446_(at);
    for(var pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))){
      var state = level.m_8055_(pos);
      float hardness = state.m_60800_(level, pos);
      // Unbreakable blocks report negative hardness and are skipped, as is air; a 3×3×3 cube
      // around the fist is checked.
      if(!state.m_60795_() && hardness >= 0 && hardness <= maxHardness)
        level.m_46961_(pos, true);
    }
  }

  /** If the caster caught {@code victim} recently enough, compels it to look at the caster for a while
   *  and interrupts its technique.                                                                  */
  public static boolean stealGaze(LivingEntity larue, LivingEntity victim){
    // A missing entry reads as 0, which counts as never caught.
    long caughtAt = victim.getPersistentData().m_128469_(CAUGHT).m_128454_(larue.m_20149_());
    long now = larue.m_9236_().m_46467_();
    // The gaze only works within honeyMemoryTicks of the catch.
    if(caughtAt == 0 || now - caughtAt > Jjkf3Config.larue().honeyMemoryTicks())
      return false;
    HONEYED.put(victim.m_20148_(), new Honey(victim, larue, now + Jjkf3Config.larue().honeyDurationTicks()));
    JjcEntity.of(victim).interruptTechnique();
    return true;
  }

  /** Whether {@code target} is currently compelled by a stolen gaze. */
  public static boolean isHoneyed(LivingEntity target){
    Honey honey = HONEYED.get(target.m_20148_());
    return honey != null && honey.until() > target.m_9236_().m_46467_();
  }

  /** Advances flying punches, thrown targets and compelled gazes belonging to this level. */
  static void tick(ServerLevel level){
    long now = level.m_46467_();
    // Each level only advances punches whose hand is in that level.
    PUNCHES.values().removeIf(punch -> punch.hand().m_9236_() == level && fly(level, punch));
    THROWN.entrySet().removeIf(entry -> {
      LivingEntity victim = entry.getKey();
      Throw thrown = entry.getValue();
      // Expired or dead entries are dropped whichever level is ticking; entries for other levels
      // are otherwise left for their own level.
      if(!victim.m_6084_() || now > thrown.until())
        return true;
      if(victim.m_9236_() != level)
        return false;
      // Horizontal collision flag: hitting a wall while thrown deals impact damage once and ends
      // the throw.
      if(victim.f_19862_){
        victim.m_6469_(attack(thrown.larue()),
          JjcCombat.scaledDamage(thrown.larue(), Jjkf3Config.larue().impactDamage()));
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11916_,
          SoundSource.PLAYERS, 1.2F, 0.6F);
        return true;
      }
      return false;
    });
    HONEYED.values().removeIf(honey -> {
      // A gaze ends when its time runs out or either side dies.
      if(honey.until() <= now || !honey.target().m_6084_() || !honey.larue().m_6084_())
        return true;
      if(honey.target().m_9236_() == level)
        lookAtLarue(level, honey);
      return false;
    });
  }

  private static void lookAtLarue(ServerLevel level, Honey honey){
    LivingEntity target = honey.target();
    Vec3 eyes = honey.larue().m_146892_();
    if(target instanceof ServerPlayer player)
      player.m_7618_(EntityAnchorArgument.Anchor.EYES, eyes);
    else if(target instanceof Mob mob){
      mob.m_21563_().m_24946_(eyes.f_82479_, eyes.f_82480_, eyes.f_82481_);
      // Mobs are also made to target the caster, not just look at them.
      mob.m_6710_(honey.larue());
    }
    if(level.m_46467_() % 5 == 0)
      level.m_8767_(ParticleTypes.f_123750_, target.m_20185_(),
        target.m_20188_() + 0.3, target.m_20189_(), 1, 0.15, 0.05, 0.15, 0);
  }

  private static DamageSource attack(LivingEntity larue){
    // Player casters get a player attack source so kills credit the player.
    return larue instanceof Player player
      ? larue.m_269291_().m_269075_(player)
      : larue.m_269291_().m_269333_(larue);
  }

  /** Called on logout: the caster is no longer around to let go of their grip. */
  static void forget(LivingEntity larue){
    // Only called for players on logout, so mobs' grips and fists stay in the maps.
    Optional.ofNullable(GRIPS.remove(larue.m_20148_())).ifPresent(grip -> grip.entity().vanish());
    dropFist(larue);
  }
}
