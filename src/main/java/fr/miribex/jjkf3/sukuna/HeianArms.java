package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.domain.Concentration;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.mixin.minecraft.MobEffectInstanceAccessor;

import java.util.Locale;
import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Taches des mains de Sukuna en forme heian : concentration, domaine simple,
 * charge. La tache en cours s'affiche en barre d'action ; un coup subi libere
 * les mains pour un temps.
 */
public final class HeianArms {

    /**
     * All state lives in one compound under the entity's persistent data. A missing compound comes
     * back as a new detached tag, so every writer must put it back, as tick and onHurt do.
     */
    private static final String KEY = "jjkf3:heian_arms";
    private static final String TASK = "Task";
    private static final String FREE_AT = "FreeAt";
    private static final String LAST_CHARGE = "LastCharge";
    /**
     * These two keys are read from and written to the entity's own data, not this class's
     * compound.
     */
    private static final String CHARGE_LEVEL = "cnt6";
    private static final String DOMAIN_SIGNS = "cnt3";
    private static final double DOMAIN_SIGNS_DONE = 20.0;
    private static final int SIMPLE_DOMAIN_REFILL = 20; // le domaine se consomme seul, Sukuna le nourrit
    private static final int SUKUNA = 1; // technique innee de Sukuna

    public enum Task {
        CONCENTRATION, SIMPLE_DOMAIN, CHARGE;

        public Component title() {
            return Component.m_237115_("message.jjkf3.heian.arms." + name().toLowerCase(Locale.ROOT));
        }
    }

    private HeianArms() {}

    /** Ce a quoi les mains s'emploient, s'il y a besoin de les y retenir. */
    public static Optional<Task> task(LivingEntity entity) {
        // The order is a priority: recovery blocks every task, concentration beats the simple
        // domain, and the domain beats charging.
        if (!HeianForm.isHeian(entity) || isRecovering(entity)) return Optional.empty();
        if (Concentration.isConcentrating(entity)) return Optional.of(Task.CONCENTRATION);
        MobEffectInstance domain = entity.m_21124_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
        // Only a simple domain effect with a level above zero holds the hands.
        if (domain != null && domain.m_19564_() > 0) return Optional.of(Task.SIMPLE_DOMAIN);
        return isCharging(entity) ? Optional.of(Task.CHARGE) : Optional.empty();
    }

    /** Mains encore liberees apres un coup. */
    public static boolean isRecovering(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData().m_128469_(KEY);
        // A missing FreeAt reads as 0, so an entity that was never hit is never recovering.
        return data.m_128454_(FREE_AT) > entity.m_9236_().m_46467_();
    }

    /**
     * Annonce la tache en barre d'action quand elle change et l'entretient :
     * prolonge le domaine simple, accelere la charge.
     */
    public static void tick(LivingEntity entity) {
        if (!HeianForm.isHeian(entity)) return;
        // Un joueur d'une autre technique innee perd la forme.
        if (entity instanceof Player player
                && JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() != SUKUNA).isPresent()) {
            HeianForm.revert(player);
            return;
        }
        CompoundTag data = entity.getPersistentData();
        CompoundTag state = data.m_128469_(KEY);
        Task task = task(entity).orElse(null);

        String wanted = task == null ? "" : task.name();
        // A missing Task reads as empty, so the message only appears when a task starts or
        // switches.
        if (!wanted.equals(state.m_128461_(TASK))) {
            state.m_128359_(TASK, wanted);
            if (task != null && entity instanceof Player player)
                player.m_5661_(task.title(), true);
        }

        // Every 20 ticks, 20 ticks are added back to the domain, which keeps its remaining time
        // roughly steady. The effect is present here because task() just saw it.
        if (task == Task.SIMPLE_DOMAIN && entity.f_19797_ % SIMPLE_DOMAIN_REFILL == 0) {
            MobEffectInstance domain = entity.m_21124_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
            ((MobEffectInstanceAccessor) domain).setDuration(domain.m_19557_() + SIMPLE_DOMAIN_REFILL);
        } else if (task == Task.CHARGE) {
            hasten(entity, state);
        }
        // Dropping the baseline whenever the entity is not charging makes the next charge start
        // fresh, so no gain is counted across a pause.
        if (task != Task.CHARGE) state.m_128473_(LAST_CHARGE);
        data.m_128365_(KEY, state);
    }

    /**
     * Un coup subi interrompt la tache en cours (et la concentration) et
     * libere les mains pour la duree de recuperation configuree.
     */
    static void onHurt(LivingEntity entity) {
        // With no current task nothing happens, so hits outside heian or during recovery never
        // push FreeAt further out.
        Optional<Task> task = task(entity);
        if (task.isEmpty()) return;
        if (task.get() == Task.CONCENTRATION) Concentration.stop(entity);
        CompoundTag data = entity.getPersistentData();
        CompoundTag state = data.m_128469_(KEY);
        // For example, at game time 1000 with 40 recovery ticks, the hands are free again at 1040.
        state.m_128356_(FREE_AT, entity.m_9236_().m_46467_() + Jjkf3Config.sukuna().heianArmsRecoveryTicks());
        data.m_128365_(KEY, state);
        if (entity instanceof Player player)
            player.m_5661_(Component.m_237115_("message.jjkf3.heian.arms.broken"), true);
    }

    private static boolean isCharging(LivingEntity entity) {
        return JjcEntity.of(entity).isCastingTechnique() && entity.getPersistentData().m_128471_("PRESS_Z");
    }

    // Sur le slot 20, les signes du domaine avancent d'un cran par tick sans
    // depasser le butoir. Sinon, la charge gagnee depuis le tick precedent est
    // doublee.
    private static void hasten(LivingEntity entity, CompoundTag state) {
        CompoundTag data = entity.getPersistentData();
        JjcEntity jjc = JjcEntity.of(entity);
        if (JjcSkill.slot(jjc.skill()) == 20) {
            double signs = data.m_128459_(DOMAIN_SIGNS);
            // A count of 0 is never started here; only a sequence already under way is advanced.
            // For example, 19.5 becomes 20 and then stays there.
            if (signs > 0 && signs < DOMAIN_SIGNS_DONE)
                data.m_128347_(DOMAIN_SIGNS, Math.min(signs + 1.0, DOMAIN_SIGNS_DONE));
            return;
        }

        double charge = data.m_128459_(CHARGE_LEVEL);
        if (state.m_128441_(LAST_CHARGE)) {
            // For example, with a baseline of 10 and a charge now at 13, the gain is 3, 16 is
            // stored, and 16 becomes the next baseline.
            double gained = charge - state.m_128459_(LAST_CHARGE);
            if (gained > 0) { // on rend le double de ce qui est monte
                charge += gained;
                data.m_128347_(CHARGE_LEVEL, charge);
            }
        }
        state.m_128347_(LAST_CHARGE, charge);
    }
}
