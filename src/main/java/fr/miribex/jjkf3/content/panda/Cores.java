package fr.miribex.jjkf3.content.panda;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.mcreator.jujutsucraft.entity.PandaNormalEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Les 3 cores du Panda. Quand le core actif subit un coup fatal, il est brisé pour une durée configurable et le
 * Panda bascule sur le prochain core disponible.
 */
public final class Cores {

    private static final String KEY = "jjkf3:panda_cores";
    private static final String CURRENT = "Current";
    private static final String BROKEN_UNTIL = "BrokenUntil";
    private static final int TICKS_PER_SECOND = 20;
    /** Durée de chaque application de l'effet Gorilla : assez longue pour ne pas clignoter, assez courte pour s'éteindre à la bascule. */
    private static final int GORILLA_EFFECT_TICKS = 30;

    public enum Core {
        PANDA, GORILLA, TRICERATOPS;

        Component title() {
            return Component.m_237115_("jjkf3.panda_core." + name().toLowerCase(Locale.ROOT));
        }
    }

    private Cores() {}

    public static Core current(LivingEntity panda) {
        // Le PNJ Panda porte sa forme dans DATA_form (1 = Gorilla).
        if (panda instanceof PandaNormalEntity npc) {
            int form = npc.m_20088_().m_135370_(PandaNormalEntity.DATA_form);
            return form == 1 ? Core.GORILLA : Core.PANDA;
        }
        int index = state(panda).m_128451_(CURRENT);
        // Clamps a stored index into 0..2, so a missing tag (reads 0) gives PANDA and an
        // out-of-range value never throws.
        return Core.values()[Math.max(0, Math.min(index, Core.values().length - 1))];
    }

    public static boolean isBroken(LivingEntity panda, Core core) {
        long[] until = state(panda).m_128467_(BROKEN_UNTIL);
        // A missing or short BrokenUntil array counts as not broken; a core stays broken while its
        // stored game time is still ahead of now.
        return until.length > core.ordinal()
            && until[core.ordinal()] > panda.m_9236_().m_46467_();
    }

    /** Bascule sur le core demandé s'il n'est pas en cours de régénération. Renvoie false sinon. */
    public static boolean switchTo(LivingEntity panda, Core core) {
        if (isBroken(panda, core)) {
            return false;
        }
        CompoundTag state = state(panda);
        state.m_128405_(CURRENT, core.ordinal());
        // The state tag is written back explicitly, so the change sticks even when the key was not
        // yet present.
        panda.getPersistentData().m_128365_(KEY, state);
        // Leaving Gorilla drops both the Resistance it applies and the infinite GORILLA_CORE
        // effect; entering Gorilla only adds the look, and Resistance comes from tick.
        if (core != Core.GORILLA) {
            // Hors mode Gorilla, on retire la Résistance qu'il applique.
            panda.m_21195_(MobEffects.f_19606_);
            pandaLook(panda);
        } else {
            gorillaLook(panda);
        }
        panda.m_9236_().m_5594_(null, panda.m_20183_(),
            SoundEvents.f_12363_, SoundSource.PLAYERS, 0.5F,
            core == Core.GORILLA ? 0.8F : 1.4F);
        if (panda instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237110_(
                "message.jjkf3.panda.core", core.title()), true);
        }
        return true;
    }

    /**
     * Le core actif prend les dégâts fatals : il s'enregistre en régénération et le Panda bascule sur le prochain
     * core dispo. Renvoie false si tous les autres cores sont brisés : la mort suit son cours.
     */
    static boolean survive(LivingEntity panda) {
        // The NPC path of current reads DATA_form, but survive writes only the persistent tag, so
        // for that entity only the stored BrokenUntil changes.
        Core broken = current(panda);
        Optional<Core> next = next(panda, broken);
        if (next.isEmpty()) {
            return false;
        }
        CompoundTag state = state(panda);
        // The array may be absent (length 0) or shorter than the core count, so it is widened
        // before writing the broken core's slot.
        long[] until = state.m_128467_(BROKEN_UNTIL);
        if (until.length < Core.values().length) {
            until = Arrays.copyOf(until, Core.values().length);
        }
        // Game time plus recovery ticks, for example time 1000 plus 600 ticks keeps the core
        // broken until time 1600.
        until[broken.ordinal()] = panda.m_9236_().m_46467_()
            + Jjkf3Config.panda().coreRecoveryTicks();
        state.m_128388_(BROKEN_UNTIL, until);
        state.m_128405_(CURRENT, next.get().ordinal());
        panda.getPersistentData().m_128365_(KEY, state);

        if (next.get() == Core.GORILLA) {
            gorillaLook(panda);
        } else {
            pandaLook(panda);
        }
        // Récup partielle : on relève à mi-vie.
        panda.m_21153_(panda.m_21233_() / 2.0F);
        if (panda.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_,
                panda.m_20185_(), panda.m_20186_() + 1.0, panda.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
        }
        panda.m_9236_().m_5594_(null, panda.m_20183_(),
            SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 1.0F, 1.2F);
        if (panda instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237110_(
                "message.jjkf3.panda.core_broken", broken.title(), next.get().title()), false);
        }
        return true;
    }

    private static Optional<Core> next(LivingEntity panda, Core broken) {
        // Tries the cores that follow the broken one in cyclic order, for example GORILLA tries
        // TRICERATOPS and then PANDA; the broken core itself is never picked.
        for (int step = 1; step < Core.values().length; step++) {
            Core candidate = Core.values()[(broken.ordinal() + step) % Core.values().length];
            if (!isBroken(panda, candidate)) {
                return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }

    /** Tick Gorilla : drain CE par seconde, traits visuels, bascule auto si à sec. Appelé via PandaEvents. */
    static void tick(Player panda) {
        // Runs once every 20 ticks, so the drain and the reapplied Resistance are per second.
        if (current(panda) != Core.GORILLA || panda.f_19797_ % TICKS_PER_SECOND != 0) {
            return;
        }
        double drain = Jjkf3Config.panda().gorillaDrain();
        // With no JJC data, exhausted stays false: Gorilla continues with nothing drained.
        boolean exhausted = JjcPlayer.of(panda)
            .filter(jjc -> !panda.m_7500_() && jjc.cursedEnergy() < drain)
            .isPresent();
        if (exhausted) {
            switchTo(panda, Core.PANDA);
            return;
        }
        // Coût du mode Gorilla, sauf en créatif.
        if (!panda.m_7500_()) {
            JjcPlayer.of(panda).ifPresent(jjc -> jjc.changeCursedEnergy(-drain));
        }
        // Résistance II, réappliquée chaque seconde tant que le mode Gorilla dure.
        panda.m_7292_(new MobEffectInstance(
            MobEffects.f_19606_,
            GORILLA_EFFECT_TICKS, 1, false, false));
        gorillaLook(panda);
    }

    /** Apparence Gorilla : effet GORILLA_CORE à durée infinie. */
    private static void gorillaLook(LivingEntity panda) {
        // Applies only when absent, so the infinite effect is not reset every second.
        if (!panda.m_21023_(Jjkf3Effects.GORILLA_CORE.get())) {
            panda.m_7292_(new MobEffectInstance(
                Jjkf3Effects.GORILLA_CORE.get(), -1, 0, false, false, false));
        }
    }

    private static void pandaLook(LivingEntity panda) {
        panda.m_21195_(Jjkf3Effects.GORILLA_CORE.get());
    }

    /** Multiplicateur de dégâts du mode Gorilla (+33 % par point de gorillaStrength), sinon tel quel. */
    static float gorillaBlow(LivingEntity panda, float damage) {
        return current(panda) == Core.GORILLA
            ? (float) (damage * (1.0 + Jjkf3Config.panda().gorillaStrength() * 0.333))
            : damage;
    }

    private static CompoundTag state(LivingEntity panda) {
        // Returns the stored compound, or an empty one when the key is missing; writers therefore
        // put it back under KEY.
        return panda.getPersistentData().m_128469_(KEY);
    }
}
