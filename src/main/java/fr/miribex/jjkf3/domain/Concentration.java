package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.DomainSettings;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.limb.Handless;
import fr.miribex.jjkf3.sukuna.HeianArms;
import fr.miribex.jjkf3.sukuna.HeianForm;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Concentration: while held, the player stands still and builds a Strength bonus on top of the
 * amplifier they had when the hold began. The state lives in the player's persistent data.
 */
public final class Concentration {

    /** Ticks the hold has lasted; absent while not concentrating. */
    private static final String HELD = "jjkf3:concentration";

    /** The Strength amplifier the player had when the hold began. */
    private static final String BASE = "jjkf3:concentration_base";

    /** The caster's domain defeat flag, cleared when a clash removal is refused. */
    private static final String DEFEATED = "DomainDefeated";

    /** The movement-speed modifier UUID — fixed so the modifier is reapplied, never stacked. */
    private static final UUID STILLNESS =
            UUID.fromString("5a1f3c8e-9b2d-4e7a-8c61-2f4d9e0b7a13");

    private static final String STILLNESS_NAME = "jjkf3:concentration";

    /** Length of the self-refreshing Strength effect, in ticks. */
    private static final int STRENGTH_TICKS = 25;

    /** Particle cadence while concentrating, in ticks. */
    private static final int PARTICLE_INTERVAL = 4;

    /** Added to the base amplifier when computing the bonus. */
    private static final int JJC_DOMAIN_POWER_OFFSET = 10;

    private Concentration() {}

    /**
     * Starts concentrating and remembers the current Strength amplifier. Does nothing when the
     * player cannot concentrate or already is.
     */
    public static void begin(Player player) {
        if (!canConcentrate(player) || isConcentrating(player)) {
            return;
        }
        MobEffectInstance strength = player.m_21124_(MobEffects.f_19600_);
        // The counter starts at 1, not 0, because isConcentrating treats 0 and an absent key alike
        // as not holding.
        player.getPersistentData().m_128405_(HELD, 1);
        // The base is captured once so the bonus never compounds on a Strength effect this class
        // applied itself; while that effect still lasts, the base kept from the last hold is reused.
        if (!ownStrength(strength) || !player.getPersistentData().m_128441_(BASE)) {
            player.getPersistentData().m_128405_(BASE, strength != null ? strength.m_19564_() : 0);
        }
    }

    /** Whether the effect matches the ambient, hidden Strength effect this class applies. */
    private static boolean ownStrength(MobEffectInstance effect) {
        return effect != null && effect.m_19571_() && !effect.m_19572_() && !effect.m_19575_();
    }

    public static boolean isConcentrating(LivingEntity entity) {
        return entity.getPersistentData().m_128451_(HELD) > 0;
    }

    /** Ticks the hold has lasted so far. */
    public static int heldTicks(LivingEntity entity) {
        return entity.getPersistentData().m_128451_(HELD);
    }

    /**
     * The Strength bonus: zero while not concentrating, otherwise
     * {@code floor((base + 10) * maxShare * min(held / full, 1))}.
     */
    public static int bonus(LivingEntity entity) {
        if (!isConcentrating(entity)) {
            return 0;
        }
        DomainSettings settings = Jjkf3Config.domains();
        // Progress is capped at 1, so holding past the full time adds nothing more.
        double progress = Math.min((double) heldTicks(entity) / settings.concentrationFullTicks(), 1.0);
        double power = entity.getPersistentData().m_128451_(BASE) + JJC_DOMAIN_POWER_OFFSET;
        // With a base of 2, a max share of 0.5 and half the full time held, floor((2 + 10) * 0.5 *
        // 0.5) = 3.
        return (int) Math.floor(power * settings.concentrationMaxShare() * progress);
    }

    /**
     * Counts the hold, keeps the player still, refreshes the Strength bonus and shows particles.
     * Stops the hold once the player can no longer concentrate.
     */
    public static void tick(Player player) {
        if (!isConcentrating(player)) {
            return;
        }
        if (!canConcentrate(player)) {
            stop(player);
            return;
        }
        CompoundTag data = player.getPersistentData();
        // The hold is counted before the bonus, so the first tick already yields a nonzero
        // progress.
        data.m_128405_(HELD, data.m_128451_(HELD) + 1);
        hold(player);
        int bonus = bonus(player);
        if (bonus > 0) {
            // The amplifier is base plus bonus because the effect replaces the one the player had.
            // Its short length lets it lapse soon after the hold ends.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, STRENGTH_TICKS,
                    data.m_128451_(BASE) + bonus, true, false, false));
        }
        // Curse-power particles in front of the player, every few ticks.
        if (player.f_19797_ % PARTICLE_INTERVAL == 0 && player.m_9236_() instanceof ServerLevel level) {
            // The point sits 0.4 blocks ahead horizontally and at 60% of the player's height.
            Vec3 hands = player.m_20182_()
                    .m_82549_(player.m_20154_().m_82542_(0.4, 0.0, 0.4))
                    .m_82520_(0.0, player.m_20206_() * 0.6, 0.0);
            level.m_8767_((SimpleParticleType) JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get(),
                    hands.f_82479_, hands.f_82480_, hands.f_82481_, 2, 0.1, 0.1, 0.1, 0.01);
        }
    }

    /**
     * Whether a concentrating caster keeps its domain while another contestant is resolving
     * ({@link DomainContest}); clears the caster's defeat flag when it does.
     */
    static boolean holdsAgainstClash(LivingEntity caster) {
        // Only a live, concentrating caster on the server holds, and only while some other caster
        // is resolving its tick.
        if (caster.m_9236_().m_5776_() || !caster.m_6084_()
                || !isConcentrating(caster) || !DomainContest.isAnotherTicking(caster)) {
            return false;
        }
        // The defeat flag is cleared so the refused removal does not still count as a loss.
        caster.getPersistentData().m_128379_(DEFEATED, false);
        return true;
    }

    /** Cancels upward jump motion while concentrating, except in Heian form. */
    public static void onJump(LivingEntity entity) {
        if (isConcentrating(entity) && !HeianForm.isHeian(entity)) {
            Vec3 motion = entity.m_20184_();
            // Downward motion is kept so the player still falls; only upward speed is clamped to
            // 0.
            entity.m_20334_(motion.f_82479_, Math.min(motion.f_82480_, 0.0), motion.f_82481_);
        }
    }

    /**
     * Whether the player may start or keep concentrating: alive, with a domain and hands, not
     * casting a technique, the clash feature on, and in Heian form not recovering the arms.
     */
    static boolean canConcentrate(Player player) {
        boolean heian = HeianForm.isHeian(player);
        // Each condition is rechecked every tick, and losing any of them stops the hold.
        return player.m_6084_() && JjcDomains.hasDomain(player)
                && !Handless.is(player) && !JjcEntity.of(player).isCastingTechnique()
                && Jjkf3Features.DOMAIN_CLASH.isEnabled(player.m_9236_())
                && (!heian || !HeianArms.isRecovering(player));
    }

    /**
     * Holds the player still by cutting movement speed to 0 (multiply-total -1), except in Heian
     * form. The stable UUID keeps the modifier from stacking.
     */
    private static void hold(LivingEntity entity) {
        if (HeianForm.isHeian(entity)) {
            return;
        }
        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        // The modifier is only added when missing, since adding a modifier whose UUID is already
        // present is rejected.
        if (speed != null && speed.m_22111_(STILLNESS) == null) {
            speed.m_22118_(new AttributeModifier(STILLNESS, STILLNESS_NAME, -1.0,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /** Ends the hold and restores movement. Safe to call while not concentrating. */
    public static void stop(LivingEntity entity) {
        // Removing the hold key returns the player to the not-concentrating state that
        // isConcentrating reads as 0. The base is kept while this class's Strength effect lasts.
        entity.getPersistentData().m_128473_(HELD);
        if (!ownStrength(entity.m_21124_(MobEffects.f_19600_))) {
            entity.getPersistentData().m_128473_(BASE);
        }
        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(STILLNESS);
        }
    }
}
