package fr.miribex.jjkf3.content.utahime;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.UtahimeSettings;
import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.social.Allies;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Utahime Iori's Solo Forbidden Area: a four-stage ritual cast on herself,
 * then a blessing showered on her nearby allies that boosts their damage
 * (via the {@code solo_forbidden_area} effect).
 *
 * <p>Each stage takes {@link fr.miribex.jjkf3.config.UtahimeSettings#stageTicks()}
 * ticks of holding the charge key, with a gesture animation and its own
 * particles. The blessing applies on release, or once all four stages are
 * complete.</p>
 *
 * <p>The damage bonus scales with the ritual: every completed stage adds
 * {@link UtahimeSettings#ritualBonus()} to its effectiveness.</p>
 */
public final class SoloForbiddenArea {
    /** The four ritual stages, in casting order. */
    public enum Stage {
        INCANTATION("utahime_incantation"),
        HAND_SIGNS("utahime_signs"),
        DANCE("utahime_dance"),
        SONG("utahime_song");

        private final String gesture;

        Stage(String gesture) {
            this.gesture = gesture;
        }

        public Component title() {
            return Component.m_237115_("jjkf3.solo_forbidden_area.stage." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Number of ritual stages to complete; shared by the cast loop and the bonus scaling. */
    public static final int STAGES = Stage.values().length;

    /**
     * Slowness lasts 3 ticks and is renewed every call, so it wears off soon after casting stops.
     */
    private static final int STILL_TICKS = 3;
    private static final int STILL_AMPLIFIER = 10;
    private static final int BAR = 4;

    private SoloForbiddenArea() {
    }

    /** Whole stages completed after tick {@code ticks} of casting, capped at {@link #STAGES}. */
    public static int completedStages(int ticks) {
        // Integer division counts whole stages only: with 40 stage ticks, tick 79 gives 1; the
        // result never exceeds STAGES.
        return Math.min(ticks / Jjkf3Config.utahime().stageTicks(), STAGES);
    }

    /**
     * Bonus multiplier of a ritual with {@code completedStages} stages behind
     * it: {@code 1.0} with no stage completed, up to {@code 1 + STAGES *
     * ritualBonus} for a complete one.
     */
    public static double effectiveness(int completedStages) {
        // With a ritualBonus of 0.25, two stages give 1.5 and four or more give 2.0.
        return 1.0 + Jjkf3Config.utahime().ritualBonus() * Math.min(completedStages, STAGES);
    }

    /** Casting state, one call per charge tick. */
    static void perform(LivingEntity utahime, int ticks) {
        // Held still for the whole casting, mid-air included.
        utahime.m_7292_(new MobEffectInstance(MobEffects.f_19597_, STILL_TICKS, STILL_AMPLIFIER, false, false));
        // Horizontal motion and upward speed are cancelled, while falling speed is kept.
        utahime.m_20334_(0.0, Math.min(utahime.m_20184_().f_82480_, 0.0), 0.0);

        int completed = completedStages(ticks);
        // Past the last stage the index stays on SONG rather than running off the array.
        Stage stage = Stage.values()[Math.min(completed, STAGES - 1)];
        // True on the first tick of each stage, and on tick 0, so entry effects fire once per
        // stage.
        boolean entering = ticks % Jjkf3Config.utahime().stageTicks() == 0;

        if (utahime instanceof ServerPlayer player) {
            if (entering) {
                Animations.play(player, stage.gesture);
            }
            // The bar assumes completed never exceeds BAR; with 4 stages it fills to four squares.
            player.m_5661_(stage.title().m_6881_()
                    .m_130946_("  " + "■".repeat(completed) + "□".repeat(BAR - completed))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }

        if (utahime.m_9236_() instanceof ServerLevel level) {
            stage(level, utahime, stage, ticks, entering);
        }
    }

    private static void stage(ServerLevel level, LivingEntity utahime, Stage stage, int ticks, boolean entering) {
        Vec3 at = utahime.m_20182_();
        // The cue only rings when a stage begins: a signature, not a loop.
        if (entering) {
            // Pitch rises 0.15 per stage, from 0.8 up to 1.25.
            level.m_5594_(null, utahime.m_20183_(), SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1.2F, 0.8F + 0.15F * stage.ordinal());
        }
        switch (stage) {
            case INCANTATION, HAND_SIGNS -> {
                if (ticks % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123809_, at.f_82479_, at.f_82480_ + 1.6, at.f_82481_,
                            6, 0.5, 0.4, 0.5, 0.4);
                }
            }
            case DANCE -> {
                if (ticks % 2 == 0) {
                    // Angle grows 0.3 radians per tick, tracing a circle of radius 1.5 blocks
                    // around her.
                    double angle = ticks * 0.3;
                    level.m_8767_(ParticleTypes.f_276452_,
                            at.f_82479_ + Math.cos(angle) * 1.5, at.f_82480_ + 0.6, at.f_82481_ + Math.sin(angle) * 1.5,
                            2, 0.1, 0.1, 0.1, 0.0);
                }
            }
            case SONG -> {
                if (ticks % 5 == 0) {
                    // A short melody, one note per hum.
                    level.m_5594_(null, utahime.m_20183_(), SoundEvents.f_12214_.m_203334_(),
                            SoundSource.PLAYERS, 1.0F, melody(ticks / 5));
                    level.m_8767_(ParticleTypes.f_123758_, at.f_82479_, at.f_82480_ + 2.1, at.f_82481_,
                            2, 0.6, 0.2, 0.6, 0.8);
                }
            }
            default -> {
            }
        }
    }

    private static float melody(int note) {
        // Rises, then falls back, looping.
        float[] scale = {0.7F, 0.8F, 0.9F, 1.05F, 1.2F, 1.05F, 0.9F, 0.8F};
        // floorMod lets any note index, including negatives, loop through the eight pitches.
        return scale[Math.floorMod(note, scale.length)];
    }

    /**
     * Showers the blessing: every willing ally within radius gains the
     * {@code solo_forbidden_area} effect at a strength scaled by the
     * completed stages. Returns the number of allies blessed.
     */
    public static int bless(LivingEntity utahime, int completedStages) {
        UtahimeSettings settings = Jjkf3Config.utahime();
        // The box search is followed by a true distance check so only allies within the radius
        // sphere qualify, not box corners.
        List<LivingEntity> blessed = utahime.m_9236_().m_6443_(LivingEntity.class,
                utahime.m_20191_().m_82400_(settings.radius()), other -> other.m_6084_()
                        && isWilling(utahime, other)
                        && other.m_20270_(utahime) <= settings.radius());
        for (LivingEntity ally : blessed) {
            // The amplifier carries the completed stage count, which amplified() reads back.
            ally.m_7292_(new MobEffectInstance(Jjkf3Effects.SOLO_FORBIDDEN_AREA.get(),
                    settings.durationTicks(), completedStages, false, true, true));
        }

        if (utahime.m_9236_() instanceof ServerLevel level) {
            // A burst of particles around her.
            Vec3 at = utahime.m_20182_();
            level.m_8767_(ParticleTypes.f_123758_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_,
                    20 + 10 * completedStages, settings.radius() / 3.0, 1.0, settings.radius() / 3.0, 1.0);
            level.m_5594_(null, utahime.m_20183_(), SoundEvents.f_11739_,
                    SoundSource.PLAYERS, 1.2F, 1.2F);
        }
        if (utahime instanceof ServerPlayer player) {
            Animations.stop(player);
            // Shown as a percentage: an effectiveness of 1.5 shows 150.
            int percent = (int) Math.round(effectiveness(completedStages) * 100.0);
            player.m_5661_(
                    Component.m_237110_("message.jjkf3.solo_forbidden_area.cast", blessed.size(), percent), true);
        }
        return blessed.size();
    }

    /** Whether {@code other} counts as a beneficiary: an ally of hers. */
    static boolean isWilling(LivingEntity utahime, LivingEntity other) {
        // Whether the caster herself counts depends on Allies.isAlly.
        return Allies.isAlly(utahime, other);
    }

    /**
     * Attacker-side damage multiplier for the {@code solo_forbidden_area}
     * effect: {@link UtahimeSettings#amplification()} scaled by the ritual's
     * {@link #effectiveness} at the effect's amplifier.
     */
    public static float amplified(LivingEntity attacker, float amount) {
        MobEffectInstance effect = attacker.m_21124_(Jjkf3Effects.SOLO_FORBIDDEN_AREA.get());
        if (effect == null) {
            return amount;
        }
        // With amplification 0.2 and effectiveness 1.5, damage is scaled by 1.3.
        return (float) (amount * (1.0 + Jjkf3Config.utahime().amplification()
                * effectiveness(effect.m_19564_())));
    }
}
