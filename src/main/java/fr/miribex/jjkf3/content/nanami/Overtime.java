package fr.miribex.jjkf3.content.nanami;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.OvertimeSettings;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Overtime — a timed self-buff. While active it grants an attack bonus that
 * scales with the current Strength level, plus hidden Speed and Jump Boost
 * and a particle aura. When it ends, a cooldown starts and, if configured,
 * fatigue and weakness are applied.
 *
 * <p>State is kept in the entity's persistent data under {@link #KEY}.
 */
public final class Overtime {

    /** Persistent-data compound holding the overtime state. */
    private static final String KEY = "jjkf3:overtime";

    private static final String UNTIL     = "Until";
    private static final String READY_AT  = "ReadyAt";

    /** Fixed id of the attack modifier, so re-applying it replaces the old one. */
    private static final UUID POWER = UUID.fromString("0f6b6c2e-3d55-4b8e-9a51-7e1f0c4d2b88");
    private static final String POWER_NAME = "jjkf3:overtime";
    /** Particle-emit cadence in ticks. */
    private static final int PARTICLE_INTERVAL = 3;
    /** Duration of the re-applied speed/jump effects; renewed every tick while active. */
    private static final int REFRESH_TICKS = 5;

    private Overtime() {}

    /** True while the active window is running. */
    public static boolean isActive(LivingEntity living) {
        // A missing compound or key reads as 0, so an entity that never used Overtime is not
        // active.
        return living.getPersistentData().m_128469_(KEY).m_128454_(UNTIL) > living.m_9236_().m_46467_();
    }

    /** True when not active and either the cooldown has elapsed or the
     *  entity skips cooldowns. */
    public static boolean isReady(LivingEntity living) {
        CompoundTag nbt = living.getPersistentData().m_128469_(KEY);
        // The presence of Until, not its value, marks the window; it stays set after expiry until
        // tick clears it, so an expired but unprocessed window is still not ready.
        return !nbt.m_128441_(UNTIL)
                && (nbt.m_128454_(READY_AT) <= living.m_9236_().m_46467_()
                        || JjcPlayer.skipsCooldowns(living));
    }

    /** Starts the active window, applies the buff and plays the begin
     *  sound and message. */
    public static void begin(LivingEntity living) {
        // A fresh compound replaces the old one, which drops any ReadyAt; isReady must already
        // have passed before calling this.
        CompoundTag nbt = new CompoundTag();
        OvertimeSettings settings = Jjkf3Config.overtime();
        // Example: game time 1000 with durationTicks 200 sets Until to 1200.
        nbt.m_128356_(UNTIL, living.m_9236_().m_46467_() + settings.durationTicks());
        living.getPersistentData().m_128365_(KEY, nbt);

        // Applied at once so the bonus is present before the first tick runs.
        empower(living);

        // The sound is played only on a server level.
        if (living.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(null, living.m_20183_(),
                    SoundEvents.f_11699_, SoundSource.PLAYERS, 1.0f, 0.6f);
        }
        if (living instanceof Player player) {
            player.m_5661_(
                    Component.m_237115_("message.jjkf3.overtime.begin"), true);
        }
    }

    /** Called every server tick from {@link OvertimeEvents}.
     *
     *  <p>While inside the active window the buff and aura are re-applied,
     *  so the attack bonus follows the current Strength level.</p>
     *
     *  <p>Once the window has passed, the cooldown is stamped, the attack
     *  modifier removed and the fatigue debuffs applied. */
    public static void tick(LivingEntity living) {
        CompoundTag nbt = living.getPersistentData().m_128469_(KEY);
        // No Until means neither active nor waiting to expire, so nothing to do.
        if (!nbt.m_128441_(UNTIL)) {
            return;
        }
        // Uses the same strict comparison as isActive, so the tick at time Until is the expiry
        // tick.
        if (nbt.m_128454_(UNTIL) > living.m_9236_().m_46467_()) {
            empower(living);
            aura(living);
            return;
        }
        // Buff just expired — clear the active marker, stamp cooldown,
        // remove the power modifier, and apply fatigue.
        OvertimeSettings settings = Jjkf3Config.overtime();
        // Removing Until first makes this branch run once per window; the next tick returns early.
        nbt.m_128473_(UNTIL);
        // Example: expiry at 1200 with cooldownTicks 600 gives ReadyAt 1800.
        nbt.m_128356_(READY_AT, living.m_9236_().m_46467_() + settings.cooldownTicks());
        removePower(living);
        // Zero or negative fatigue applies no debuffs.
        if (settings.fatigueTicks() > 0) {
            // Jujutsucraft fatigue plus vanilla weakness.
            living.m_7292_(hidden(JujutsucraftModMobEffects.FATIGUE.get(),
                    settings.fatigueTicks(), 0));
            living.m_7292_(hidden(MobEffects.f_19613_,
                    settings.fatigueTicks(), 0));
        }
        if (living instanceof Player player) {
            player.m_5661_(
                    Component.m_237115_("message.jjkf3.overtime.end"), true);
        }
    }

    /** Re-apply the buff during the active window. The attack modifier is
     *  replaced only when its amount changed; the effects are short enough
     *  that the next tick renews them. */
    private static void empower(LivingEntity living) {
        OvertimeSettings settings = Jjkf3Config.overtime();

        AttributeInstance power = living.m_21051_(Attributes.f_22281_);
        if (power != null) {
            double want = settings.attackPerLevel() * strengthLevel(living);
            AttributeModifier existing = power.m_22111_(POWER);
            // Comparing exact doubles is enough here because want is recomputed from the same
            // inputs each tick; replacing the modifier only on change keeps the attribute stable
            // between ticks.
            if (existing == null || existing.m_22218_() != want) {
                // Removed before adding because the same UUID cannot be added twice.
                power.m_22120_(POWER);
                power.m_22118_(new AttributeModifier(POWER,
                        POWER_NAME, want, AttributeModifier.Operation.ADDITION));
            }
        }
        // Amplifiers are levels minus one; a level of 1 gives amplifier 0. REFRESH_TICKS outlasts
        // the one-tick gap, so the effect never lapses while active.
        living.m_7292_(hidden(MobEffects.f_19596_, REFRESH_TICKS,
                settings.speedLevel() - 1));
        living.m_7292_(hidden(MobEffects.f_19603_, REFRESH_TICKS,
                settings.jumpLevel() - 1));
    }

    /** Effective level = Strength level + 1; without Strength this is 1,
     *  with Strength I it is 2. */
    private static int strengthLevel(LivingEntity living) {
        MobEffectInstance strength = living.m_21124_(MobEffects.f_19600_);
        // Strength amplifier 0 is Strength I, so level becomes 1; with no Strength it is 0.
        int level = strength == null ? 0 : strength.m_19564_() + 1;
        // The extra one means the bonus is attackPerLevel times 1 even without Strength, and times
        // 2 with Strength I.
        return level + 1;
    }

    private static void removePower(LivingEntity living) {
        AttributeInstance power = living.m_21051_(Attributes.f_22281_);
        if (power != null) {
            power.m_22120_(POWER);
        }
    }

    /** Periodic particle burst around the entity, every
     *  {@link #PARTICLE_INTERVAL} ticks. */
    private static void aura(LivingEntity living) {
        // Uses the entity's own tick count, so different entities emit on different ticks.
        if (living.f_19797_ % PARTICLE_INTERVAL != 0) {
            return;
        }
        if (!(living.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Three particles centred at mid-height, spread scaled to the entity's size.
        level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get(),
                living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5,
                living.m_20189_(), 3,
                living.m_20205_() * 0.4, living.m_20206_() * 0.3, living.m_20205_() * 0.4,
                0.02);
    }

    /** Effect instance without ambient flag, particles or HUD icon. */
    private static MobEffectInstance hidden(MobEffect effect, int duration, int amplifier) {
        // The three false flags are ambient, visible particles and HUD icon.
        return new MobEffectInstance(effect, duration, amplifier, false, false, false);
    }
}
