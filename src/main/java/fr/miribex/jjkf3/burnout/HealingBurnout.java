package fr.miribex.jjkf3.burnout;

import fr.miribex.jjkf3.config.HealingBurnoutSettings;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcAdvancements;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.network.HealingBurnoutPacket;
import fr.miribex.jjkf3.network.HealingBurnoutResultPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.rct.ReverseCursedTechnique;

import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.PacketDistributor;

/**
 * Healing a burnout: while a burnout runs and the reverse technique is active, the player spends cursed
 * energy over a mastery-dependent duration, after which one roll decides whether the burnout is cured,
 * shortened, or leaves a brain lesion. Each burnout allows one attempt; every attempt raises mastery.
 */
public final class HealingBurnout {

    /** Ticks spent on the current attempt. */
    private static final String PROGRESS = "Progress";

    /** Ticks the current attempt takes in total. */
    private static final String DURATION = "Duration";

    /** Set once this burnout's attempt has been resolved. */
    private static final String ATTEMPTED = "Attempted";

    /** Mastery is stored and reported as a percentage. */
    private static final int PERCENT = 100;

    private HealingBurnout() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        // Reverse technique level II, Special Grade, and at least one burnout already lived through.
        return ReverseCursedTechnique.level(player) >= 2
                && JjcAdvancements.isDone(player, JjcAdvancements.SPECIAL_GRADE)
                && PlayerProgress.of(player).hasExperiencedBurnout();
    }

    /** Drives one tick: meters the attempt and resolves it once its duration is spent. */
    public static void tick(ServerPlayer player) {
        Optional<CompoundTag> found = DomainBurnout.state(player);
        if (found.isEmpty()) {
            return;
        }
        CompoundTag state = found.get();
        // Once attempted, a burnout is left alone until it ends. A new burnout starts from a fresh
        // compound with no flag.
        if (state.m_128471_(ATTEMPTED) || !Jjkf3Features.HEALING_BURNOUT.isEnabled(player.m_9236_()) || !isUnlocked(player)) {
            return;
        }
        // The attempt only runs while the reverse technique is active; stopping it drops the progress.
        if (!JjcReverseTechnique.isActive(player)) {
            // cancel only clears an attempt that has started, so before the start this does
            // nothing.
            cancel(player, state);
            return;
        }
        HealingBurnoutSettings settings = Jjkf3Config.healingBurnout();
        // A missing DURATION means no attempt is running. The duration is fixed from mastery at
        // the start, so later mastery changes do not alter a running attempt.
        if (!state.m_128441_(DURATION)) {
            int duration = settings.durationTicks(mastery(player));
            state.m_128405_(DURATION, duration);
            state.m_128405_(PROGRESS, 0);
            send(player, HealingBurnoutPacket.started(duration, PlayerProgress.of(player).healingBurnoutMastery()));
        }
        int progress = state.m_128451_(PROGRESS) + 1;
        state.m_128405_(PROGRESS, progress);
        // Cursed energy drained every tick of the attempt.
        JjcPlayer.of(player).ifPresent(energy -> energy.changeCursedEnergy(-settings.energyCost()));
        // Progress counts from 1, so particles appear at ticks 2, 4, 6 and so on.
        if (progress % PARTICLE_INTERVAL == 0) {
            healingParticles(player);
        }
        // Using >= also closes an attempt whose duration is zero or negative on its first tick.
        if (progress >= state.m_128451_(DURATION)) {
            // The roll lies in [0, 1), as BurnoutOutcome.roll expects.
            resolve(player, player.m_217043_().m_188500_());
        }
    }

    /** Ends the attempt with the given roll, applies the outcome and grants mastery. */
    public static BurnoutOutcome resolve(ServerPlayer player, double roll) {
        HealingBurnoutSettings settings = Jjkf3Config.healingBurnout();
        BurnoutOutcome outcome = BurnoutOutcome.roll(mastery(player),
                JjcReverseTechnique.fatigueFactor(player), settings, roll);
        // The state is written before the outcome is applied. A cure removes the unstable effect,
        // after which state() returns empty and the flag could no longer be set.
        DomainBurnout.state(player).ifPresent(state -> {
            state.m_128473_(PROGRESS);
            state.m_128473_(DURATION);
            state.m_128379_(ATTEMPTED, true);
        });
        switch (outcome) {
            case SUCCESS -> {
                player.m_21195_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
                // Clear the lesion's health penalty right away rather than on the next tick.
                BrainLesion.tick(player);
                DomainBurnout.cure(player);
            }
            case PARTIAL -> DomainBurnout.shorten(player, 0.5);
            case FAILURE -> damageBrain(player, settings);
        }
        // Every attempt raises mastery, a success by its own amount.
        PlayerProgress progress = PlayerProgress.of(player);
        int gain = outcome == BurnoutOutcome.SUCCESS ? settings.masteryPerSuccess() : settings.masteryPerAttempt();
        // Mastery is capped at 100 percent, so 95 plus a gain of 10 stores 100.
        progress.setHealingBurnoutMastery(Math.min(progress.healingBurnoutMastery() + gain, PERCENT));
        // The client is told the attempt stopped before it receives the result.
        send(player, HealingBurnoutPacket.stopped());
        send(player, new HealingBurnoutResultPacket(outcome, progress.healingBurnoutMastery()));
        return outcome;
    }

    /** A botched Healing leaves a lesion: a maximum-health penalty, head damage, and sickness. */
    private static void damageBrain(ServerPlayer player, HealingBurnoutSettings settings) {
        BrainLesion.inflict(player, settings.lesionTicks(), settings.lesionMaxHealthLoss());
        Limbs.bruise(player, BodyZone.HEAD, settings.lesionHeadDamage());
        // Nausea and a heavy slowdown for the configured sickness time.
        int sickness = settings.sicknessTicks();
        // A sickness time of zero or less applies no effects at all.
        if (sickness > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, sickness, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, sickness, 2));
        }
    }

    /** Drops a running attempt's progress; the burnout itself goes on. */
    private static void cancel(ServerPlayer player, CompoundTag state) {
        if (state.m_128441_(DURATION)) {
            state.m_128473_(PROGRESS);
            state.m_128473_(DURATION);
            send(player, HealingBurnoutPacket.stopped());
        }
    }

    /**
     * Converts the stored percentage to 0..1, so 40 becomes 0.4.
     */
    private static double mastery(ServerPlayer player) {
        return (double) PlayerProgress.of(player).healingBurnoutMastery() / PERCENT;
    }

    /** Ticks between two puffs of the healing particles. */
    private static final int PARTICLE_INTERVAL = 2;

    /** White cursed-energy particles around the player while the attempt runs, sent to everyone nearby. */
    private static void healingParticles(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_WHITE.get(),
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    3, 0.25, 0.2, 0.25, 0.02);
        }
    }

    private static void send(ServerPlayer player, Object packet) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
