/*
 * Keeps a thrown coin as a spawned item display and pulls its thrower towards it. After toss
 * creates the coin, each tick call moves the display along a fixed unit direction, clipping
 * against block colliders, until it hits a block or has covered the configured range. It then
 * pulls the thrower by setting their velocity towards the coin. tick returns false, after removing
 * the display, once the thrower catches up, dies, changes level, or the lifetime runs out.
 */
package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A coin thrown like a projectile: it flies until it hits a block or its range,
 * while the thrower is pulled towards it.
 */
final class Coin {
    /**
     * In ticks: age is incremented before the check, so the coin is removed on the 41st call.
     */
    private static final int LIFETIME = 40;
    /** Distance at which the thrower has caught up with the coin. */
    private static final double CATCH = 1.2;
    /** Fraction of the speed the thrower keeps on reaching the coin. */
    private static final double MOMENTUM_KEPT = 0.45;

    private final Display.ItemDisplay display;
    private final LivingEntity thrower;
    private final Vec3 direction;
    private double travelled;
    private boolean landed;
    private int age;

    private Coin(Display.ItemDisplay display, LivingEntity thrower, Vec3 direction) {
        this.display = display;
        this.thrower = thrower;
        this.direction = direction;
    }

    static Optional<Coin> toss(ServerLevel level, LivingEntity kirara, Vec3 direction) {
        Display.ItemDisplay display = EntityType.f_268643_.m_20615_(level);
        if (display == null) {
            return Optional.empty();
        }
        // Writes the display's current data, swaps in the item and a "center" billboard, and loads
        // it back, so the display shows the item facing the viewer.
        CompoundTag data = display.m_20240_(new CompoundTag());
        data.m_128365_("item", new ItemStack(Items.f_42587_).m_41739_(new CompoundTag()));
        data.m_128359_("billboard", "center");
        display.m_20258_(data);
        // The coin starts 0.3 below the thrower's eyes.
        Vec3 hand = kirara.m_146892_().m_82492_(0.0, 0.3, 0.0);
        display.m_146884_(hand);
        level.m_7967_(display);
        level.m_6263_(null, hand.f_82479_, hand.f_82480_, hand.f_82481_, SoundEvents.f_11745_, SoundSource.PLAYERS,
            0.8F, 1.8F);
        // Normalising makes each flight step a length in blocks.
        return Optional.of(new Coin(display, kirara, direction.m_82541_()));
    }

    LivingEntity thrower() {
        return thrower;
    }

    /** Makes the coin fly and pulls the thrower: {@code false} once it is over. */
    boolean tick(ServerLevel level) {
        age++;
        if (age > LIFETIME || !thrower.m_6084_() || thrower.m_9236_() != level) {
            discard();
            return false;
        }
        if (!landed) {
            fly(level);
        }
        // The offset runs from the thrower's mid-height to the coin, so its length is their
        // distance.
        Vec3 coin = display.m_20182_();
        Vec3 toCoin = coin.m_82546_(thrower.m_20182_().m_82520_(0.0, thrower.m_20206_() / 2.0F, 0.0));
        // A landed coin is caught from twice as far, at 2.4 blocks instead of 1.2.
        if (toCoin.m_82553_() <= CATCH || (landed && toCoin.m_82553_() <= CATCH * 2.0)) {
            // Arrived: keep only part of the momentum.
            thrower.m_20256_(thrower.m_20184_().m_82490_(MOMENTUM_KEPT));
            thrower.f_19864_ = true;
            discard();
            return false;
        }
        double speed = Jjkf3Config.kirara().coinSpeed();
        // The pull is capped by the remaining distance. For example, with speed 2 and 1.5 blocks
        // left, the velocity is 1.5, so the thrower is not carried past the coin in one tick.
        thrower.m_20256_(toCoin.m_82541_().m_82490_(Math.min(speed, toCoin.m_82553_())));
        thrower.f_19864_ = true;
        thrower.f_19789_ = 0.0F;
        level.m_8767_(ParticleTypes.f_123810_, coin.f_82479_, coin.f_82480_, coin.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
        return true;
    }

    private void fly(ServerLevel level) {
        // The coin moves 1.4 times faster than the thrower is pulled, so it stays ahead while
        // flying.
        double speed = Jjkf3Config.kirara().coinSpeed() * 1.4;
        // The last step is shortened to what remains of the range. For example, with range 30, 28
        // travelled and speed 2.8, the step is 2. Once travelled reaches the range the coin has
        // landed and fly is no longer called.
        double step = Math.min(speed, Jjkf3Config.kirara().coinRange() - travelled);
        Vec3 from = display.m_20182_();
        Vec3 to = from.m_82549_(direction.m_82490_(step));
        BlockHitResult hit = level.m_45547_(new ClipContext(
            from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, display));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // The coin rests 0.3 back along its path from the hit point, just off the surface.
            to = hit.m_82450_().m_82546_(direction.m_82490_(0.3));
            landed = true;
        }
        display.m_146884_(to);
        // The full step is counted even when a block cut it short, but the coin has already landed
        // by then.
        travelled += step;
        if (travelled >= Jjkf3Config.kirara().coinRange()) {
            landed = true;
        }
    }

    void discard() {
        display.m_146870_();
    }
}
