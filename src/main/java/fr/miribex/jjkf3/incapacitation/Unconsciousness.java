/*
 * Knocks entities out for a number of ticks. Server players go through Incapacitation with the
 * UNCONSCIOUS reason and wake once their stored end time passes. Other entities keep a countdown
 * under their own persistent tag. Each tick lowers it and holds them in the sleeping pose with AI
 * off. At zero, wakeUp restores their earlier AI flag and the standing pose.
 */
package fr.miribex.jjkf3.incapacitation;

import fr.miribex.jjkf3.jjc.JjcEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

public final class Unconsciousness {
    private static final String KEY = "jjkf3:unconscious";
    private static final String REMAINING = "Remaining";
    private static final String HAD_AI = "HadAi";

    private Unconsciousness() {
    }

    public static void knockOut(LivingEntity target, int ticks) {
        if (target instanceof ServerPlayer player) {
            Incapacitation.start(player, IncapacitationReason.UNCONSCIOUS, ticks);
            return;
        }

        CompoundTag data = target.getPersistentData();
        // The state is read before the existence check; when the key is absent an empty tag comes
        // back and is stored below.
        CompoundTag state = data.m_128469_(KEY);
        // HAD_AI is recorded only on the first knockout, so a repeat knockout does not capture the
        // AI-off value that holdStill set. wakeUp passes its negation back to m_21557_.
        if (!data.m_128425_(KEY, 10) && target instanceof Mob mob) {
            state.m_128379_(HAD_AI, !mob.m_21525_());
        }
        // A repeat knockout extends but never shortens the countdown: 30 remaining with a new 100
        // gives 100, and 100 remaining with a new 30 keeps 100.
        state.m_128405_(REMAINING, Math.max(state.m_128451_(REMAINING), ticks));
        data.m_128365_(KEY, state);

        JjcEntity.of(target).interruptTechnique();
        holdStill(target);
    }

    public static boolean isUnconscious(LivingEntity entity) {
        if (entity instanceof Player player) {
            return Incapacitation.state(player)
                    .filter(state -> state.reason() == IncapacitationReason.UNCONSCIOUS)
                    .isPresent();
        }
        return entity.getPersistentData().m_128425_(KEY, 10);
    }

    public static void tick(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            // Only an UNCONSCIOUS state with zero ticks left wakes the player, so AWAKENING
            // incapacitation is never ended here.
            Incapacitation.state(player)
                    .filter(incapacitation -> incapacitation.reason() == IncapacitationReason.UNCONSCIOUS
                            && incapacitation.remainingTicks(player.m_9236_().m_46467_()) == 0)
                    .ifPresent(incapacitation -> wakeUp(player));
            return;
        }

        CompoundTag data = entity.getPersistentData();
        if (!data.m_128425_(KEY, 10)) {
            return;
        }
        CompoundTag state = data.m_128469_(KEY);
        // With 1 remaining this gives 0, so the entity wakes in this tick and the count is not
        // written back.
        int remaining = state.m_128451_(REMAINING) - 1;
        if (remaining <= 0) {
            wakeUp(entity);
            return;
        }
        state.m_128405_(REMAINING, remaining);
        holdStill(entity);
    }

    public static void wakeUp(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            // The check stops wakeUp from ending an AWAKENING incapacitation.
            if (isUnconscious(player)) {
                Incapacitation.end(player);
            }
            return;
        }

        CompoundTag data = entity.getPersistentData();
        if (!data.m_128425_(KEY, 10)) {
            return;
        }
        boolean hadAi = data.m_128469_(KEY).m_128471_(HAD_AI);
        data.m_128473_(KEY);

        if (entity instanceof Mob mob) {
            mob.m_21557_(!hadAi);
        }
        entity.m_20124_(Pose.STANDING);
    }

    /**
     * Tient la cible allongée et immobile, sans IA ni cible.
     */
    private static void holdStill(LivingEntity entity) {
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
            mob.m_6710_(null);
        }
        // The pose is set only when it differs.
        if (!entity.m_217003_(Pose.SLEEPING)) {
            entity.m_20124_(Pose.SLEEPING);
        }
    }
}
