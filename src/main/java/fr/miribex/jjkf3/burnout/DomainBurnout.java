package fr.miribex.jjkf3.burnout;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Recognises that a domain's aftermath, the {@code unstable} effect, has landed on a particular player, and
 * keeps a burnout state for as long as that effect lasts. {@link HealingBurnout} works on that state.
 */
public final class DomainBurnout {

    /** Game time at which the player's domain last ended. */
    private static final String DOMAIN_ENDED_AT = "jjkf3:domain_ended_at";
    /** The burnout state compound, present while a burnout is running. */
    private static final String BURNOUT = "jjkf3:burnout";

    /** How many ticks after a domain ended an unstable effect is still attributed to it. */
    private static final int BURNOUT_DELAY = 2;

    /** The shortest unstable duration that counts as a burnout. */
    private static final int MIN_BURNOUT_TICKS = 100;

    private DomainBurnout() {
    }

    /** Records the game time at which a player's domain ended. */
    public static void onDomainEnded(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            player.getPersistentData().m_128356_(DOMAIN_ENDED_AT, player.m_9236_().m_46467_());
        }
    }

    /**
     * Opens a burnout when an unstable effect of at least MIN_BURNOUT_TICKS lands within
     * BURNOUT_DELAY ticks of the player's own domain ending. Entities that are not server players
     * are ignored.
     */
    public static void onEffectAdded(LivingEntity entity, MobEffectInstance effect) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        // A long enough unstable effect right after the player's own domain ended.
        boolean fromADomain = effect.m_19544_() == JujutsucraftModMobEffects.UNSTABLE.get()
                && effect.m_19557_() >= MIN_BURNOUT_TICKS
                && endedDomainJustNow(player);
        if (fromADomain) {
            CompoundTag data = player.getPersistentData();
            // The timestamp is consumed, so one domain ending opens at most one burnout, even if a
            // second unstable effect follows within the delay.
            data.m_128473_(DOMAIN_ENDED_AT);
            // One burnout state at a time.
            if (!data.m_128425_(BURNOUT, Tag.TAG_COMPOUND)) {
                data.m_128365_(BURNOUT, new CompoundTag());
                faintIfInBorrowedBody(player, effect.m_19557_());
            }
        }
    }

    private static void faintIfInBorrowedBody(ServerPlayer player, int burnoutTicks) {
        if (KenjakuBodies.livesInBorrowedBody(player)) {
            Unconsciousness.knockOut(player, burnoutTicks);
            player.m_5661_(Component.m_237115_("message.jjkf3.burnout.borrowed_body_faints"), true);
        }
    }

    /** Drops the burnout state once the unstable effect is gone — cured, shortened away, or simply run out. */
    public static void tick(ServerPlayer player) {
        // Closing a burnout also marks it as experienced, which is one of the conditions that
        // unlock Healing.
        if (player.getPersistentData().m_128425_(BURNOUT, Tag.TAG_COMPOUND) && !hasUnstableEffect(player)) {
            player.getPersistentData().m_128473_(BURNOUT);
            PlayerProgress.of(player).setBurnoutExperienced(true);
        }
    }

    public static boolean isBurntOut(ServerPlayer player) {
        return state(player).isPresent();
    }

    static Optional<CompoundTag> state(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Leftover state whose unstable effect is already gone reads as empty, even before tick()
        // deletes it.
        if (!data.m_128425_(BURNOUT, Tag.TAG_COMPOUND) || !hasUnstableEffect(player)) {
            return Optional.empty();
        }
        return Optional.of(data.m_128469_(BURNOUT));
    }

    /** Ends the burnout outright by removing the unstable effect. */
    static void cure(ServerPlayer player) {
        player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
    }

    /** Scales the remaining unstable duration by {@code factor}, keeping at least one tick. */
    static void shorten(ServerPlayer player, double factor) {
        MobEffectInstance unstable = player.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
        if (unstable == null) {
            return;
        }
        // The effect is removed and re-added with its amplifier and flags carried over. 301
        // remaining ticks at 0.5 give 150. A product below one truncates to zero, so it is clamped
        // to one tick.
        player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
        player.m_7292_(new MobEffectInstance(unstable.m_19544_(), Math.max((int) (unstable.m_19557_() * factor), 1),
                unstable.m_19564_(), unstable.m_19571_(), unstable.m_19572_(), unstable.m_19575_()));
    }

    /** The domain must have closed just now for this aftermath to be called its own. */
    private static boolean endedDomainJustNow(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // An elapsed time of 0, 1 or 2 ticks counts; 3 ticks does not.
        return data.m_128425_(DOMAIN_ENDED_AT, Tag.TAG_LONG)
                && player.m_9236_().m_46467_() - data.m_128454_(DOMAIN_ENDED_AT) <= BURNOUT_DELAY;
    }

    private static boolean hasUnstableEffect(ServerPlayer player) {
        return player.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());
    }
}
