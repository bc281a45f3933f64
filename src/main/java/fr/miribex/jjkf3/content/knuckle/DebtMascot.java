package fr.miribex.jjkf3.content.knuckle;

import fr.miribex.jjkf3.entity.Jjkf3Entities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A mascot bound to one debt of one debtor, riding beside the debtor's shoulder.
 *
 * <p>It has no physics and no gravity, cannot be hurt, grows with the debt it carries, and
 * vanishes when it has not been told to follow its debtor for a while.
 */
public final class DebtMascot extends Entity implements GeoEntity {

    /** Which model the mascot wears. */
    public enum Kind {
        POTCLEAN("potclean"),
        TORITATEN("toritaten");

        private final String model;
        private final RawAnimation animation;

        Kind(String model) {
            this.model = model;
            // Spawn animation once, then idle on loop.
            this.animation = RawAnimation.begin()
                    .thenPlay("animation." + model + ".spawn")
                    .thenLoop("animation." + model + ".idle");
        }

        public String model() {
            return model;
        }
    }

    private static final RawAnimation INTEREST = RawAnimation.begin().thenPlay("animation.potclean.interest");
    private static final String CONTROLLER = "main";
    private static final String INTEREST_TRIGGER = "interest";

    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(DebtMascot.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DEBT =
            SynchedEntityData.m_135353_(DebtMascot.class, EntityDataSerializers.f_135029_);

    /** Ticks without being told to follow before the mascot vanishes. */
    private static final int ORPHAN_TICKS = 40;
    /** How far below the debtor's eyes the mascot rests at base scale, in blocks. */
    private static final double SHOULDER_DROP = 0.5;

    /** The mascot's scale at small debts. */
    private static final float BASE_SCALE = 0.7f;
    /** The debt scale curve's endpoints: below this the mascot is its base size, above it has
     *  stopped swelling. */
    private static final float SMALL_DEBT = 100f;
    private static final float HUGE_DEBT = 20000f;
    /** At {@link #HUGE_DEBT} the mascot is this many times its size at {@link #SMALL_DEBT}; in
     *  between it grows with the logarithm of the debt. */
    private static final float MAX_GROWTH = 3f;
    /** Toritaten keeps a fixed size whatever the debt. */
    private static final float TORITATEN_SCALE = 0.85f;

    /** How much further the mascot sinks per unit of scale above the base. */
    private static final double MODEL_CENTER = 0.7;
    /** Sideways offset from the debtor at base scale, in blocks. */
    private static final double SIDE = 0.85;
    /** Offset behind the debtor, in blocks. */
    private static final double BEHIND = 0.15;

    /** How hard each tick pulls toward the shoulder, and how much of last tick's velocity carries
     *  over. */
    private static final double PULL = 0.12;
    private static final double DAMPING = 0.82;
    private static final double MAX_SPEED = 1.4;
    /** Beyond this distance the mascot is placed on the shoulder directly instead of flying there. */
    private static final double LEASH = 24d;
    /** Horizontal push away from the source of a hit. */
    private static final double KNOCKBACK = 0.9;

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    private UUID debtor;
    private UUID creditor;
    private int orphanTicks;

    public DebtMascot(EntityType<? extends DebtMascot> type, Level level) {
        super(type, level);
        // No block collision and no gravity; its motion comes only from follow and knockback,
        // applied in the tick.
        f_19794_ = true;
        m_20242_(true);
    }

    /** Make a fresh one of the right kind for {@code debtor}, owed to {@code creditor}. */
    static DebtMascot summon(LivingEntity debtor, UUID creditor, Kind kind) {
        final var mascot = new DebtMascot(Jjkf3Entities.DEBT_MASCOT.get(), debtor.m_9236_());
        mascot.debtor = debtor.m_20148_();
        mascot.creditor = creditor;
        mascot.kind(kind);
        final var at = mascot.shoulder(debtor);
        mascot.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, debtor.m_146908_(), 0);
        debtor.m_9236_().m_7967_(mascot);
        if (debtor.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, at.f_82479_, at.f_82480_ + 0.6, at.f_82481_, 12, 0.3, 0.3, 0.3, 0.02);
        }
        return mascot;
    }

    public boolean follows(LivingEntity entity) {
        return entity.m_20148_().equals(debtor);
    }

    /** Where it rests beside the debtor's shoulder; a larger mascot sits lower and farther out. */
    private Vec3 shoulder(LivingEntity debtor) {
        // Converts yaw from degrees to radians.
        final var yaw = debtor.m_146908_() * 0.017453292f;
        final var right = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
        final var back = new Vec3(Mth.m_14031_(yaw), 0, -Mth.m_14089_(yaw));
        // A larger mascot sinks further below the eye line so its bigger model stays beside the
        // shoulder.
        final var drop = SHOULDER_DROP + MODEL_CENTER * (scale() - BASE_SCALE);
        // The sideways offset grows in proportion to scale, so a larger model does not clip into
        // the debtor.
        final var side = SIDE * scale() / BASE_SCALE;
        return debtor.m_20182_()
                .m_82549_(right.m_82490_(side))
                .m_82549_(back.m_82490_(BEHIND))
                .m_82520_(0, debtor.m_20192_() - drop, 0);
    }

    /** The render scale for this mascot's kind and current debt. */
    public float scale() {
        return scale(kind(), debt());
    }

    /** The same curve for any kind and debt. Toritaten does not grow at all. */
    public static float scale(Kind kind, float debt) {
        if (kind == Kind.TORITATEN) return TORITATEN_SCALE;
        // Log-spaced between the two debts; larger debts pin to the cap.
        final var clampedDebt = Mth.m_14036_(debt, SMALL_DEBT, HUGE_DEBT);
        final var growth = (float) (Math.log(clampedDebt / SMALL_DEBT) / Math.log(HUGE_DEBT / SMALL_DEBT));
        // Debt 100 gives 0.7, 20000 gives 2.1, and 2000 gives about 0.7 × (1 + 2 × 0.565) ≈ 1.49.
        return BASE_SCALE * (1 + (MAX_GROWTH - 1) * growth);
    }

    /** Re-size the hitbox relative to the base scale. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(scale() / BASE_SCALE);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> data) {
        super.m_7350_(data);
        // Kind and debt drive the scale, so either change must re-measure the hitbox on both
        // sides.
        if (DEBT.equals(data) || KIND.equals(data)) m_6210_();
    }

    boolean belongsTo(Debt debt) {
        return debt.debtor().equals(debtor) && debt.creditor().equals(creditor);
    }

    public Kind kind() {
        // floorMod keeps a stray synced ordinal in range instead of throwing.
        return Kind.values()[Math.floorMod(f_19804_.m_135370_(KIND), Kind.values().length)];
    }

    void kind(Kind kind) {
        f_19804_.m_135381_(KIND, kind.ordinal());
    }

    public float debt() {
        return f_19804_.m_135370_(DEBT);
    }

    void debt(double amount) {
        f_19804_.m_135381_(DEBT, (float) amount);
    }

    /** Plays the interest animation and sound. */
    void announceInterest() {
        triggerAnim(CONTROLLER, INTEREST_TRIGGER);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS, 1f, 1.6f);
    }

    /** Hold the shoulder and reset the orphan timer. */
    void follow(LivingEntity target) {
        orphanTicks = 0;
        final var goal = shoulder(target);

        // A different dimension or a distance past LEASH teleports the mascot and zeroes its
        // velocity, so no spring motion is built up across a large gap.
        if (m_9236_() != target.m_9236_() || m_20182_().m_82554_(goal) > LEASH) {
            m_7678_(goal.f_82479_, goal.f_82480_, goal.f_82481_, target.m_146908_(), 0);
            m_20256_(Vec3.f_82478_);
            return;
        }

        // Damped spring toward the shoulder, capped at MAX_SPEED.
        var velocity = m_20184_().m_82490_(DAMPING).m_82549_(goal.m_82546_(m_20182_()).m_82490_(PULL));
        // Caps speed so a large error does not build velocity without bound.
        if (velocity.m_82553_() > MAX_SPEED) velocity = velocity.m_82541_().m_82490_(MAX_SPEED);
        m_20256_(velocity);
        // Turn with the person it sits on.
        m_146922_(Mth.m_14189_(0.3f, m_146908_(), target.m_146908_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        final var velocity = m_20184_();
        // Position moves by velocity on both sides with no collision, matching the noPhysics
        // setup.
        m_6034_(m_20185_() + velocity.f_82479_, m_20186_() + velocity.f_82480_, m_20189_() + velocity.f_82481_);
        // Only the server counts down; the client never removes the mascot on its own.
        if (m_9236_().m_5776_()) return;
        // follow must be called at least every 40 ticks or the mascot is discarded; the debt
        // itself is left alone.
        if (++orphanTicks > ORPHAN_TICKS) vanish();
    }

    /** Wink out of existence, leaving the debt where it is. */
    void vanish() {
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.6, m_20189_(), 12, 0.3, 0.3, 0.3, 0.02);
        }
        m_146870_();
    }

    /**
     * Takes no damage: a hit knocks it away from the source and plays a sound.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // True means the hit registered: it gets knockback and a sound, but nothing here lowers
        // health or removes the mascot.
        if (m_9236_().m_5776_() || m_6673_(source)) return false;
        final var from = source.m_7270_();
        if (from != null) {
            final var away = m_20182_().m_82546_(from).m_82542_(1, 0, 1);
            // A source directly above or below gives no horizontal direction, so only the upward
            // nudge applies.
            final var direction = away.m_82556_() > 1.0E-4 ? away.m_82541_() : Vec3.f_82478_;
            m_20256_(m_20184_().m_82549_(direction.m_82490_(KNOCKBACK)).m_82520_(0, 0.2, 0));
        }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12470_, SoundSource.NEUTRAL, 0.8f, 1.4f);
        return true;
    }

    @Override
    public Component m_7755_() {
        return m_8077_() ? super.m_7755_() : Component.m_237115_("entity.jjkf3." + kind().model());
    }

    public boolean m_6087_() {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_142391_() {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays the kind's spawn then idle loop; the interest animation is a trigger layered on
        // the same controller.
        controllers.add(new AnimationController<>(this, CONTROLLER, 3, state ->
                state.setAndContinue(kind().animation)
        ).triggerableAnim(INTEREST_TRIGGER, INTEREST));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    protected void m_8097_() {
        f_19804_.m_135372_(KIND, Kind.POTCLEAN.ordinal());
        f_19804_.m_135372_(DEBT, 0f);
    }

    /**
     * Nothing is saved or loaded, so a mascot reloaded from disk has no debtor, is never followed
     * and vanishes after ORPHAN_TICKS.
     */
    protected void m_7378_(CompoundTag tag) {}

    protected void m_7380_(CompoundTag tag) {}

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
