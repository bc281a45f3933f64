/*
 * Implements the remnant mob that crawls back to the player it is bound to. It stores only that
 * player's UUID, saved and reloaded with the entity. Each server AI step looks the player up and
 * discards the remnant once Separation no longer records it. Otherwise it paths toward the player
 * and calls Separation.rejoin within reach. Its death calls Separation.free.
 */
package fr.miribex.jjkf3.sukuna;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The crawling remnant of Sukuna spawned by a separation. It crawls back to its Vessel and rejoins
 * him on reaching him.
 */
public final class MiniSukuna extends PathfinderMob implements GeoEntity {

    private static final String VESSEL = "Vessel";

    /** Closing to this distance of the Vessel counts as a rejoin. */
    private static final double REJOIN_REACH = 1.2D;

    /** How often the Vessel is re-acquired as a move target (ticks). */
    private static final int PATH_INTERVAL = 10;

    private static final double CRAWL_SPEED = 1.0D;

    private static final RawAnimation CRAWL = RawAnimation.begin().thenLoop("animation.mini_sukuna.crawl");
    private static final RawAnimation LIE = RawAnimation.begin().thenLoop("animation.mini_sukuna.lie");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /** The Vessel this remnant belongs back to. */
    @Nullable
    private UUID vessel;

    public MiniSukuna(EntityType<? extends MiniSukuna> type, Level level) {
        super(type, level);
        // Keeps the remnant from despawning; m_6785_ below also refuses distance-based removal.
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.06D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    /**
     * Called by Separation after spawning. Only the UUID is kept, so the player is looked up again
     * through the server each time and may log out and back in.
     */
    void bindTo(ServerPlayer player) {
        this.vessel = player.m_20148_();
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Wandering is a fallback behaviour: it is permitted only while no Vessel is known.
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, CRAWL_SPEED) {
            @Override
            public boolean m_8036_() {
                // vessel() is also empty while the bound player is offline, so the remnant wanders
                // until he returns.
                return MiniSukuna.this.vessel().isEmpty() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        Optional<ServerPlayer> found = vessel();
        if (found.isEmpty()) {
            return;
        }
        ServerPlayer player = found.get();
        // Separation's record decides. If free or rejoin cleared the player's entry, or it names
        // another remnant, this one is discarded.
        if (!Separation.isTheRemnantOf(player, this)) {
            // The Vessel no longer points at this remnant: it is orphaned
            this.m_146870_();
            return;
        }
        if (player.m_9236_() != this.m_9236_() || !player.m_6084_()) {
            return;
        }
        // The remnant is discarded first; rejoin then clears the player's record and starts a
        // BOUND takeover. The test is strict: 1.19 blocks rejoins, 1.2 keeps crawling.
        if (this.m_20270_(player) < REJOIN_REACH) {
            this.m_146870_();
            Separation.rejoin(player);
        } else if (this.f_19797_ % PATH_INTERVAL == 0) {
            // Navigation is re-issued every 10 ticks (tickCount 0, 10, 20…), following a moving
            // player without a new path each tick.
            this.m_21573_().m_5624_(player, CRAWL_SPEED);
        }
    }

    /** Killing the remnant unmakes the arrangement: the Vessel wakes, without his fingers. */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Only the server frees the player, and only if he still records this remnant, so an
        // orphan's death leaves a later separation alone.
        if (!this.m_9236_().m_5776_()) {
            vessel().filter(player -> Separation.isTheRemnantOf(player, this))
                    .ifPresent(Separation::free);
        }
    }

    private Optional<ServerPlayer> vessel() {
        if (vessel == null || !(this.m_9236_() instanceof ServerLevel server)) {
            return Optional.empty();
        }
        return Optional.ofNullable(server.m_7654_().m_6846_().m_11259_(vessel));
    }

    /** Never removed for being far from players. */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (vessel != null) {
            tag.m_128362_(VESSEL, vessel);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key resets to null, so a remnant loaded without a binding wanders instead of
        // seeking anyone.
        this.vessel = tag.m_128403_(VESSEL) ? tag.m_128342_(VESSEL) : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The "body" controller blends over 4 ticks into the crawl loop while moving and the lie
        // loop while still.
        controllers.add(new AnimationController<>(this, "body", 4, state ->
                state.setAndContinue(state.isMoving() ? CRAWL : LIE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
