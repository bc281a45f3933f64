package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.SukunaSettings;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;

import java.util.Optional;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;

/**
 * Itadori NPCs carry a number of Sukuna fingers rolled per arc. Fingers can be
 * fed to an unconscious Itadori, and when he dies (or has been fed enough)
 * Sukuna may awaken in his place, scaled to the fingers carried.
 */
public final class ItadoriNpc {
    private static final String FINGERS = "jjkf3:sukuna_fingers";
    private static final String FED = "jjkf3:fed_fingers";
    /**
     * Caps both Itadori's carried fingers and the count a fed Sukuna can reach.
     */
    private static final int MAX_FINGERS = 20;
    private static final int FED_STUPOR_TICKS = 20 * 30;

    public enum Arc {
        EARLY, SHIBUYA, SHINJUKU;

        public static Optional<Arc> of(Entity entity) {
            if (entity instanceof ItadoriYujiShinjukuEntity) return Optional.of(SHINJUKU);
            if (entity instanceof ItadoriYujiShibuyaEntity) return Optional.of(SHIBUYA);
            if (entity instanceof ItadoriYujiEntity) return Optional.of(EARLY);
            return Optional.empty();
        }

        /** Rolls the finger count for this arc from the config; Shinjuku carries none. */
        int roll(RandomSource random, SukunaSettings settings) {
            return switch (this) {
                case EARLY -> random.m_216332_(settings.earlyItadoriMin(), settings.earlyItadoriMax());
                case SHIBUYA -> random.m_216332_(settings.shibuyaItadoriMin(), settings.shibuyaItadoriMax());
                case SHINJUKU -> 0;
            };
        }
    }

    private ItadoriNpc() {
    }

    /**
     * Only Itadori entities that already hold the finger tag are counted; an entity with the tag
     * set to 0 still counts.
     */
    public static boolean isCounted(Entity entity) {
        return Arc.of(entity).isPresent() && entity.getPersistentData().m_128441_(FINGERS);
    }

    public static int fingers(Entity itadori) {
        return itadori.getPersistentData().m_128451_(FINGERS);
    }

    public static void setFingers(Entity itadori, int fingers) {
        // Clamped to the range 0 to 20, so repeated feeding never goes past the cap.
        itadori.getPersistentData().m_128405_(FINGERS, Math.max(0, Math.min(fingers, MAX_FINGERS)));
    }

    /** Rolls the fingers of an Itadori that has not been counted yet. */
    static void count(Entity entity) {
        // The roll happens once per entity; later calls keep the stored value.
        Arc.of(entity)
                .filter(arc -> !isCounted(entity))
                .ifPresent(arc -> setFingers(entity, arc.roll(entity.m_9236_().m_213780_(), Jjkf3Config.sukuna())));
    }

    /**
     * Chance that Sukuna awakens when this Itadori dies: 1/(20 - fingers), certain
     * from 19 fingers on, none without fingers.
     */
    public static double awakeningChance(int fingers) {
        if (fingers <= 0) {
            return 0.0;
        }
        // For example, 10 fingers gives 1/10 and 18 gives 1/2; from 19 on the chance is certain,
        // which also avoids dividing by zero at 20.
        return fingers >= MAX_FINGERS - 1 ? 1.0 : 1.0 / (MAX_FINGERS - fingers);
    }

    public static boolean canBeFed(LivingEntity itadori) {
        return isCounted(itadori) && Unconsciousness.isUnconscious(itadori)
                && (fingers(itadori) < MAX_FINGERS
                        || itadori.getPersistentData().m_128451_(FED) < Jjkf3Config.sukuna().fedFingers());
    }

    /**
     * Feeds a finger to an unconscious Itadori. Once enough fingers have been fed,
     * a calm Sukuna awakens; otherwise Itadori is knocked out again.
     */
    public static void feed(ServerPlayer feeder, LivingEntity itadori, ItemStack finger) {
        // Players in creative mode feed without using up the stack.
        if (!feeder.m_150110_().f_35937_) {
            finger.m_41774_(1);
        }
        setFingers(itadori, fingers(itadori) + 1);
        // The fed counter is separate from the finger count, so a rolled count does not hasten the
        // calm awakening.
        int fed = itadori.getPersistentData().m_128451_(FED) + 1;
        itadori.getPersistentData().m_128405_(FED, fed);
        ServerLevel world = (ServerLevel) itadori.m_9236_();
        world.m_5594_(null, itadori.m_20183_(), SoundEvents.f_11912_,
                SoundSource.NEUTRAL, 1.0F, 0.7F);
        world.m_8767_(ParticleTypes.f_123762_, itadori.m_20185_(), itadori.m_20186_() + 0.3, itadori.m_20189_(),
                8, 0.3, 0.1, 0.3, 0.01);
        int needed = Jjkf3Config.sukuna().fedFingers();
        // When the spawn fails, nothing is sent and Itadori is not knocked out again.
        if (fed >= needed) {
            awaken(itadori, true).ifPresent(sukuna ->
                    feeder.m_5661_(
                            Component.m_237115_("message.jjkf3.itadori.sukuna_calm"), true));
            return;
        }
        Unconsciousness.knockOut(itadori, FED_STUPOR_TICKS);
        feeder.m_5661_(Component.m_237110_("message.jjkf3.itadori.fed",
                new Object[] { fed, needed, fingers(itadori) }), true);
    }

    /** Whether this Sukuna can still be fed a finger. */
    public static boolean canFeedSukuna(LivingEntity sukuna) {
        return sukuna instanceof SukunaEntity
                && sukuna.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())
                && sukunaFingers(sukuna) < MAX_FINGERS;
    }

    /** Sukuna eats a finger and grows stronger, keeping his health ratio. */
    public static void feedSukuna(ServerPlayer feeder, Mob sukuna, ItemStack finger) {
        if (!feeder.m_150110_().f_35937_) {
            finger.m_41774_(1);
        }
        int fingers = sukunaFingers(sukuna) + 1;
        // The ratio is taken before strengthening, which may change max health; for example 50 of
        // 100 health becomes 100 of 200.
        float health = sukuna.m_21223_() / sukuna.m_21233_(); // the wound keeps its shape
        Takeover.strengthen(sukuna, fingers, Jjkf3Config.sukuna());
        sukuna.m_21153_(sukuna.m_21233_() * health);
        ServerLevel world = (ServerLevel) sukuna.m_9236_();
        world.m_5594_(null, sukuna.m_20183_(), SoundEvents.f_11912_,
                SoundSource.HOSTILE, 1.0F, 0.6F);
        world.m_8767_(ParticleTypes.f_123755_, sukuna.m_20185_(), sukuna.m_20186_() + 1.0, sukuna.m_20189_(),
                15, 0.3, 0.6, 0.3, 0.02);
        feeder.m_5661_(Component.m_237110_("message.jjkf3.sukuna.devours",
                new Object[] { fingers, MAX_FINGERS }), true);
    }

    private static int sukunaFingers(LivingEntity sukuna) {
        MobEffectInstance effect = sukuna.m_21124_(
                JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
        // The effect amplifier is zero-based, so amplifier 0 means one finger, and a Sukuna
        // without the effect has none.
        return effect == null ? 0 : effect.m_19564_() + 1;
    }

    /** Death hook: Sukuna may awaken from a counted Itadori, with odds set by his fingers. */
    static boolean onDeath(LivingEntity itadori) {
        // A roll of m_188500_ in [0, 1) below the chance wins; a chance of 0 never wins and a
        // chance of 1 always does.
        if (!isCounted(itadori) || itadori.m_217043_().m_188500_() >= awakeningChance(fingers(itadori))) {
            return false;
        }
        return awaken(itadori, false).isPresent();
    }

    /**
     * Replaces this Itadori with Sukuna, scaled to the fingers he carried;
     * {@code calm} makes the new Sukuna calm.
     */
    public static Optional<Mob> awaken(LivingEntity itadori, boolean calm) {
        // On the client side nothing spawns and Itadori stays.
        if (!(itadori.m_9236_() instanceof ServerLevel world)) {
            return Optional.empty();
        }
        Mob sukuna = JujutsucraftModEntities.SUKUNA.get().m_262451_(
                world, null, null, itadori.m_20183_(), MobSpawnType.MOB_SUMMONED, false, false);
        if (sukuna == null) {
            return Optional.empty();
        }
        sukuna.m_7678_(itadori.m_20185_(), itadori.m_20186_(), itadori.m_20189_(),
                itadori.m_146908_(), itadori.m_146909_());
        sukuna.m_5616_(itadori.m_6080_());
        // Like the inner-world host, an Itadori with no fingers still gives a one-finger Sukuna.
        Takeover.strengthen(sukuna, Math.max(fingers(itadori), 1), Jjkf3Config.sukuna());
        sukuna.m_21153_(sukuna.m_21233_());
        sukuna.m_21530_();
        if (calm) {
            CalmSukuna.calm(sukuna);
        }
        world.m_7967_(sukuna);
        world.m_5594_(null, itadori.m_20183_(), SoundEvents.f_12563_,
                SoundSource.HOSTILE, 0.8F, 0.8F);
        world.m_8767_(ParticleTypes.f_123755_, itadori.m_20185_(), itadori.m_20186_() + 1.0, itadori.m_20189_(),
                30, 0.4, 0.8, 0.4, 0.02);
        // Itadori is removed only after Sukuna has been added, so a failed spawn leaves him in
        // place.
        itadori.m_146870_();
        return Optional.of(sukuna);
    }
}
