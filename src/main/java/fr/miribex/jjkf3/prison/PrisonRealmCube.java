package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Prison Realm cube: it opens near its target, seals the target once the
 * seal progress is full, holds them in place, then imprisons them and gives
 * the item back to its owner.
 */
public final class PrisonRealmCube extends Entity implements GeoEntity {

    // --- states (server-authoritative, synced to the client for animation) ---

    public static final int OPENING = 0;
    public static final int OPEN = 1;
    public static final int CLOSING = 2;
    public static final int BOUND = 3;

    /** After the prisoner is imprisoned, the cube processes them before vanishing. */
    public static final int PROCESSING = 4;

    // --- synced data ---

    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(PrisonRealmCube.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> PROGRESS =
            SynchedEntityData.m_135353_(PrisonRealmCube.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(PrisonRealmCube.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.m_135353_(PrisonRealmCube.class, EntityDataSerializers.f_135028_);

    // --- tuning ---

    /** Ticks for the cube to open. */
    private static final int OPENING_TICKS = 20;
    /** Ticks for the cube to collapse. */
    private static final int CLOSING_TICKS = 20;
    /** After this many ticks with the target out of range, the cube closes (2 minutes). */
    private static final int PATIENCE = 2400;
    /** Ticks the prisoner is held before the cube imprisons them. */
    private static final int HOLD_TICKS = 6000;
    /** Ring particle period in ticks. */
    private static final int RING_INTERVAL = 10;
    private static final int RING_POINTS = 72;
    private static final double GRAVITY = 0.04;
    private static final DustParticleOptions RING =
            new DustParticleOptions(new Vector3f(0.25f, 0.55f, 1.0f), 1.4f);

    // --- GeckoLib animations ---

    /** Ticks to blend from one cube state to the next. */
    private static final int TRANSITION_TICKS = 8;

    /** Processing ticks per point of the prisoner's max health. */
    private static final double PROCESSING_TICKS_PER_HEALTH = 2.0;
    /** Upper bound on processing ticks. */
    private static final int MAX_PROCESSING_TICKS = 2400;
    /** Below this many ticks, there is no processing phase at all. */
    private static final int MIN_PROCESSING_TICKS = 60;
    private static final RawAnimation CLOSED_ANIMATION = RawAnimation.begin()
            .thenLoop("animation.prison_realm.closed");
    private static final RawAnimation OPEN_ANIMATION = RawAnimation.begin()
            .thenPlay("animation.prison_realm.open")
            .thenLoop("animation.prison_realm.opened");
    private static final RawAnimation OPENED_ANIMATION = RawAnimation.begin()
            .thenLoop("animation.prison_realm.opened");
    private static final RawAnimation CLOSE_ANIMATION = RawAnimation.begin()
            .thenPlay("animation.prison_realm.close");
    private static final RawAnimation BOUND_ANIMATION = RawAnimation.begin()
            .thenPlay("animation.prison_realm.bind")
            .thenLoop("animation.prison_realm.bound");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    @Nullable
    private UUID owner;
    @Nullable
    private UUID target;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int waiting;
    private int closing;
    private int held;
    /** Processing ticks left; zero once the prisoner is gone. */
    private int processing;
    /** Server-side only — the fraction shown to the client is the synced one. */
    private double progress;

    public PrisonRealmCube(EntityType<? extends PrisonRealmCube> type, Level level) {
        super(type, level);
    }

    // --- deployment ---

    /**
     * Creates a cube at {@code position} aimed at {@code target}; the caller
     * adds it to the level.
     */
    static PrisonRealmCube deploy(Player owner, LivingEntity target, ItemStack item,
                                  Vec3 position) {
        PrisonRealmCube cube = new PrisonRealmCube(Jjkf3Entities.PRISON_REALM.get(),
                owner.m_9236_());
        // Both UUIDs and entity ids are recorded. The UUIDs are saved and used for lookups, while
        // the ids only feed the client.
        cube.owner = owner.m_20148_();
        cube.target = target.m_20148_();
        // The cube holds its own copy of the stack, which is later tagged with the prisoner's name
        // and handed back.
        cube.item = item.m_41777_();
        cube.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        cube.f_19804_.m_135381_(TARGET_ID, target.m_19879_());
        cube.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, owner.m_146908_(), 0F);
        return cube;
    }

    /** Test hook for {@link #deploy}. */
    public static PrisonRealmCube deployForTest(Player owner, LivingEntity target,
                                                ItemStack item, Vec3 position) {
        return deploy(owner, target, item, position);
    }

    public int state() {
        return f_19804_.m_135370_(STATE);
    }

    /** Seal progress 0..1, meaningful in {@link #OPEN}. */
    public float progress() {
        return f_19804_.m_135370_(PROGRESS);
    }

    /** Id of the target entity, or -1. */
    public int targetId() {
        return f_19804_.m_135370_(TARGET_ID);
    }

    /** Id of the cube owner, or -1. */
    public int ownerId() {
        return f_19804_.m_135370_(OWNER_ID);
    }

    // --- behaviour ---

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Movement runs on both sides, before the server-only check, so the client predicts the
        // fall.
        fall();
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        age++;
        switch (state()) {
            case OPENING -> {
                if (age >= OPENING_TICKS) {
                    f_19804_.m_135381_(STATE, OPEN);
                }
            }
            case OPEN -> seal(serverLevel);
            case BOUND -> hold(serverLevel);
            case PROCESSING -> process(serverLevel);
            // CLOSING: once collapsed, either process the prisoner or give the
            // item back to its owner.
            default -> {
                // Only CLOSING reaches this branch. The closing counter is not saved, so a cube
                // reloaded while closing waits the full CLOSING_TICKS again.
                closing++;
                if (closing >= CLOSING_TICKS) {
                    // A positive count is set only by a successful imprison in shut(). Every other
                    // way of closing hands the item straight back.
                    if (processing > 0) {
                        f_19804_.m_135381_(STATE, PROCESSING);
                    } else {
                        giveBack(serverLevel);
                    }
                }
            }
        }
        // State is read again after the switch, so a cube that left OPEN this tick draws no ring.
        // With age at 20 and an interval of 10, OPENING draws its ring on the tick it turns OPEN.
        if ((state() == OPENING || state() == OPEN) && age % RING_INTERVAL == 0) {
            ring(serverLevel);
        }
    }

    /**
     * Advances the seal while the target is within 20 blocks; out of range,
     * the progress resets and patience drains.
     */
    private void seal(ServerLevel level) {
        Entity found = target == null ? null : level.m_8791_(target);
        if (!(found instanceof LivingEntity living) || !living.m_6084_() || PrisonRealm.isImprisoned(living)) {
            close();
            return;
        }
        // The synced id is refreshed from the UUID on every tick, because entity ids are not kept
        // across reloads. Only the UUID is saved.
        f_19804_.m_135381_(TARGET_ID, living.m_19879_());

        // Squared distance against the squared seal range, the same radius the ring particles
        // draw. Beyond it the seal progress resets to zero rather than pausing.
        if (living.m_20280_(this) > Sealing.RANGE * Sealing.RANGE) {
            progress = 0D;
            waiting++;
            if (waiting > PATIENCE) {
                close();
            }
        } else {
            waiting = 0;
            // A helpless target is sealed at once.
            progress = Sealing.isHelpless(living) ? 1D : progress + Sealing.progressPerTick(living);
        }
        face(living);
        // The server value can pass 1 in the tick that completes the seal. The client only ever
        // sees it clamped to 0..1.
        f_19804_.m_135381_(PROGRESS, (float) Math.min(progress, 1D));

        if (progress >= 1D) {
            bind(living);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_215771_,
                    SoundSource.HOSTILE, 1.5F, 0.6F);
            tellOwner(level, Component.m_237110_("message.jjkf3.prison_realm.held",
                    new Object[]{living.m_5446_()}));
            if (living instanceof Player prisoner) {
                prisoner.m_5661_(
                        Component.m_237115_("message.jjkf3.prison_realm.you_are_held"), true);
            }
        }
    }

    /** Switches to {@link #BOUND}, waking the prisoner and moving onto them. */
    private void bind(LivingEntity prisoner) {
        f_19804_.m_135381_(STATE, BOUND);
        held = 0;
        PrisonRealm.setHeld(prisoner, true);
        if (Unconsciousness.isUnconscious(prisoner)) {
            Unconsciousness.wakeUp(prisoner);
        }
        m_20256_(Vec3.f_82478_);
        m_6034_(prisoner.m_20185_(), prisoner.m_20186_(), prisoner.m_20189_());
    }

    private void hold(ServerLevel level) {
        Entity found = target == null ? null : level.m_8791_(target);
        if (!(found instanceof LivingEntity living) || !living.m_6084_() || PrisonRealm.isImprisoned(living)) {
            close();
            return;
        }
        // The teleport is skipped when the prisoner is within 0.1 blocks, which is 0.01 squared.
        // Velocity and fall distance are still zeroed every tick.
        if (living.m_20280_(this) > 0.01D) {
            living.m_6021_(m_20185_(), m_20186_(), m_20189_());
        }
        living.m_20256_(Vec3.f_82478_);
        living.f_19789_ = 0F;
        // Drain all cursed energy while held.
        JjcPlayer.of(living).ifPresent(j -> j.changeCursedEnergy(-j.cursedEnergy()));

        // At 6000 ticks (five minutes) the hold ends with shut(), unless the owner closes the cube
        // earlier through closeBy().
        if (++held >= HOLD_TICKS) {
            shut(level, living);
        }
    }

    /** Releases the hold, imprisons the prisoner if possible, then closes. */
    private void shut(ServerLevel level, LivingEntity prisoner) {
        // The hold is released before imprisoning, so a failed imprison still leaves the prisoner
        // free. The cube then closes either way.
        PrisonRealm.setHeld(prisoner, false);
        if (PrisonRealm.imprison(prisoner)) {
            PrisonRealmItem.setPrisoner(item, prisoner.m_7755_().getString());
            tellOwner(level, Component.m_237110_("message.jjkf3.prison_realm.sealed",
                    new Object[]{prisoner.m_5446_()}));
            // Processing time scales with max health, capped; too short means none.
            int ticks = (int) Math.min(MAX_PROCESSING_TICKS,
                    prisoner.m_21233_() * PROCESSING_TICKS_PER_HEALTH);
            // Processing time scales with max health at 2 ticks per point, capped at 2400. For
            // example, a max health of 20 gives 40 ticks, which is below 60, so there is no
            // processing phase. A max health of 100 gives 200 ticks. At 1200 or more the time
            // stays at 2400.
            processing = ticks >= MIN_PROCESSING_TICKS ? ticks : 0;
        }
        close();
    }

    /** Smoke rises while the cube processes the prisoner; then the item goes back. */
    private void process(ServerLevel level) {
        if (age % RING_INTERVAL == 0) {
            level.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 0.5, m_20189_(),
                    2, 0.3, 0.3, 0.3, 0.01);
        }
        // The count reaches zero exactly once here. It is pinned at zero so a saved cube never
        // reloads with a negative count.
        if (--processing <= 0) {
            processing = 0;
            giveBack(level);
        }
    }

    /**
     * Right-click: the owner closes a bound cube by hand; a processing cube
     * refuses with a message.
     */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (state() == PROCESSING) {
            if (!m_9236_().m_5776_()) {
                player.m_5661_(
                        Component.m_237115_("message.jjkf3.prison_realm.too_heavy"), true);
            }
            // Succeeds on the client and consumes on the server, so the hand swings without a
            // second action.
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        return closeBy(player) ? InteractionResult.m_19078_(m_9236_().m_5776_()) : InteractionResult.PASS;
    }

    /**
     * Lets the owner imprison a bound target before the hold ends.
     *
     * @return {@code true} when the owner closed the bound cube
     */
    boolean closeBy(Player player) {
        // Only the owner may close the cube, and only while it is BOUND. Returning false lets the
        // click pass through.
        if (state() != BOUND || owner == null || !owner.equals(player.m_20148_())) {
            return false;
        }
        if (m_9236_() instanceof ServerLevel level && target != null
                && level.m_8791_(target) instanceof LivingEntity prisoner) {
            shut(level, prisoner);
        }
        // This returns true even when the prisoner cannot be found, so the click still counts as
        // handled.
        return true;
    }

    /** Whether this cube currently binds {@code entity}. */
    boolean binds(Entity entity) {
        return state() == BOUND && entity.m_20148_().equals(target);
    }

    /** Test hook: the player right-clicks the cube. */
    public void shutForTest(Player player) {
        m_6096_(player, InteractionHand.MAIN_HAND);
    }

    /** Turns the cube toward the prisoner. */
    private void face(LivingEntity prisoner) {
        Vec3 toward = prisoner.m_20182_().m_82546_(m_20182_());
        // atan2 gives the angle from the +X axis, and 90 is subtracted to match entity yaw. A
        // target straight along +Z yields a yaw of 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(toward.f_82481_, toward.f_82479_)) - 90F);
        m_146922_(yaw);
        // Previous yaw is set too, so the client does not interpolate a spin from the old heading.
        f_19859_ = yaw;
    }

    /** Starts collapsing the cube, releasing a bound target. */
    public void close() {
        // Repeated calls while already closing do nothing, so the collapse timer is not restarted.
        // Only a BOUND cube releases its hold here.
        if (state() != CLOSING) {
            if (state() == BOUND && target != null && m_9236_() instanceof ServerLevel level
                    && level.m_8791_(target) instanceof LivingEntity prisoner) {
                PrisonRealm.setHeld(prisoner, false);
            }
            f_19804_.m_135381_(STATE, CLOSING);
            closing = 0;
        }
    }

    /** The owner gets their item back — or a ground drop if they are out of reach. */
    private void giveBack(ServerLevel level) {
        Player holder = owner == null ? null : level.m_46003_(owner);
        if (!item.m_41619_()) {
            // Squared distance, so the owner must be within 40 blocks. The item is cleared only if
            // the inventory took the whole stack. Otherwise it is dropped where the cube stands.
            if (holder != null && holder.m_20280_(this) < 40D * 40D
                    && holder.m_150109_().m_36054_(item)) {
                item = ItemStack.f_41583_;
            } else {
                m_19983_(item);
            }
        }
        // The cube is discarded whether the item went to the owner, to the ground, or was already
        // empty.
        m_146870_();
    }

    private void tellOwner(ServerLevel level, Component message) {
        Player holder = owner == null ? null : level.m_46003_(owner);
        if (holder != null) {
            holder.m_5661_(message, true);
        }
    }

    private void ring(ServerLevel level) {
        for (int i = 0; i < RING_POINTS; i++) {
            double angle = 2 * Math.PI * i / RING_POINTS;
            double x = m_20185_() + Math.cos(angle) * Sealing.RANGE;
            double z = m_20189_() + Math.sin(angle) * Sealing.RANGE;
            level.m_8767_(RING, x, m_20186_() + 0.1, z, 1, 0D, 0D, 0D, 0D);
        }
    }

    private void fall() {
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0D, -GRAVITY, 0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // On the ground the motion stops completely. In the air it decays by 2% each tick after
        // gravity.
        m_20256_(m_20096_() ? Vec3.f_82478_ : m_20184_().m_82490_(0.98D));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // the cube cannot be damaged
    }

    @Override
    public boolean m_6087_() {
        return true; // pickable, so it can be right-clicked
    }

    // --- GeckoLib ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "unfold", TRANSITION_TICKS, animation ->
                switch (state()) {
                    case OPENING -> animation.setAndContinue(OPEN_ANIMATION);
                    case OPEN -> animation.setAndContinue(OPENED_ANIMATION);
                    case BOUND -> animation.setAndContinue(BOUND_ANIMATION);
                    case PROCESSING -> animation.setAndContinue(CLOSED_ANIMATION);
                    default -> animation.setAndContinue(CLOSE_ANIMATION);
                }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    // --- entity plumbing ---

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(STATE, OPENING);
        f_19804_.m_135372_(PROGRESS, 0F);
        f_19804_.m_135372_(TARGET_ID, -1);
        f_19804_.m_135372_(OWNER_ID, -1);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        target = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        age = tag.m_128451_("Age");
        waiting = tag.m_128451_("Waiting");
        progress = tag.m_128459_("Progress");
        held = tag.m_128451_("Held");
        processing = tag.m_128451_("Processing");
        // The state is restored straight into the synced data, so the client animation resumes in
        // that state after a reload.
        f_19804_.m_135381_(STATE, tag.m_128451_("State"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        if (target != null) {
            tag.m_128362_("Target", target);
        }
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        tag.m_128405_("Age", age);
        tag.m_128405_("Waiting", waiting);
        tag.m_128347_("Progress", progress);
        tag.m_128405_("Held", held);
        tag.m_128405_("Processing", processing);
        tag.m_128405_("State", state());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
