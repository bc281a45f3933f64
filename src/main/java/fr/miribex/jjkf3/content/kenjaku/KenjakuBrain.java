package fr.miribex.jjkf3.content.kenjaku;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.effect.SharedEffects;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.remains.RemainsSpawner;
import fr.miribex.jjkf3.remains.Remnant;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Kenjaku's brain form: instead of dying, Kenjaku leaves his body behind and
 * survives as a small, weakened brain, which enters a whole corpse after
 * staying next to it for a moment.
 */
public final class KenjakuBrain {

    /** Hitbox of the brain form. */
    private static final EntityDimensions SIZE =
            EntityDimensions.m_20398_(0.45F, 0.3F);

    /** Eye height of the brain form. */
    private static final float EYES = 0.22F;

    /** How far around the brain a corpse to enter is looked for. */
    private static final double ENTRY_REACH = 0.6;

    /** Ticks the brain must stay next to a corpse before entering it. */
    private static final int ENTRY_TICKS = 20;

    /**
     * Tick count near a corpse, kept in persistent data and cleared whenever the count must
     * restart.
     */
    private static final String ENTERING = "jjkf3:brain_entering";

    /** JJC effects the brain cannot keep. */
    private static final List<Supplier<MobEffect>> BODY_STATES =
            List.of(JujutsucraftModMobEffects.CURSED_TECHNIQUE::get,
                    JujutsucraftModMobEffects.DOMAIN_EXPANSION::get);

    private KenjakuBrain() {}

    /** Whether this player is Kenjaku in brain form. */
    public static boolean isBrain(LivingEntity entity) {
        // The effect map is still null while the entity is being constructed.
        return entity instanceof Player
                && entity.m_21221_() != null
                && SharedEffects.has(entity, Jjkf3Effects.KENJAKU_BRAIN.get());
    }

    public static EntityDimensions size() {
        return SIZE;
    }

    public static float eyeHeight() {
        return EYES;
    }

    /** Called when Kenjaku would die: turns him into his brain instead.
        Returns whether the death was prevented. */
    public static boolean survive(ServerPlayer kenjaku, DamageSource source) {
        // Damage in this tag is never survived; a brain that dies is not saved again.
        if (!Jjkf3Features.KENJAKU_BRAIN.isEnabled(kenjaku.m_9236_())
                || !KenjakuBodies.isKenjaku(kenjaku)
                || isBrain(kenjaku)
                || source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }

        // A running channel is dropped silently before the body is left.
        BrainTransplant.abandon(kenjaku);

        // The body stays behind as remains.
        RemainsSpawner.leaveBody(kenjaku);
        // The old limbs stay with the remains; the brain starts whole.
        Limbs.restore(kenjaku);

        // Harmful effects and the body's JJC states do not follow the brain.
        List<MobEffectInstance> lost = kenjaku.m_21220_().stream()
                .filter(effect -> effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL
                        || BODY_STATES.stream().anyMatch(state -> state.get() == effect.m_19544_()))
                .toList();
        lost.forEach(effect -> kenjaku.m_21195_(effect.m_19544_()));

        kenjaku.m_7292_(new MobEffectInstance(Jjkf3Effects.KENJAKU_BRAIN.get(),
                -1, 0, false, false, false));

        // Full health against the brain's reduced max, with absorption cleared.
        kenjaku.m_21153_(kenjaku.m_21233_());
        kenjaku.m_7911_(0.0F);
        kenjaku.m_20095_();

        // Fall distance reset so landing after the shrink does no damage.
        kenjaku.f_19789_ = 0.0F;
        // Recomputes the hitbox for the new size now that the effect is on.
        kenjaku.m_6210_();

        // Clears any entry count left over from an earlier brain form.
        kenjaku.getPersistentData().m_128473_(ENTERING);

        kenjaku.m_9236_().m_5594_(null, kenjaku.m_20183_(),
                SoundEvents.f_12470_, SoundSource.PLAYERS, 1.0F, 0.7F);
        kenjaku.m_5661_(Component.m_237115_("message.jjkf3.kenjaku_brain.body_lost"), true);
        return true;
    }

    /** Per-tick driver: counts the ticks the brain stays next to a welcoming
     * corpse, and enters it once enough have passed. */
    static void tick(ServerPlayer brain) {
        if (!brain.m_21023_(Jjkf3Effects.KENJAKU_BRAIN.get())) return;

        // Removed every tick, so these states cannot be regained while a brain.
        BODY_STATES.forEach(state -> brain.m_21195_(state.get()));

        var body = welcomingCorpse(brain);
        if (body.isEmpty()) {
            // Moving away resets the count.
            brain.getPersistentData().m_128473_(ENTERING);
            return;
        }

        int ticks = brain.getPersistentData().m_128451_(ENTERING) + 1;
        brain.getPersistentData().m_128405_(ENTERING, ticks);

        ServerLevel level = brain.m_284548_();
        // Message only on the first tick of each approach.
        if (ticks == 1) {
            brain.m_5661_(Component.m_237110_("message.jjkf3.kenjaku_brain.entering",
                    body.get().name()), true);
        }
        if (ticks % 5 == 0) {
            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get(),
                    brain.m_20185_(), brain.m_20186_() + 0.15, brain.m_20189_(),
                    2, 0.15, 0.05, 0.15, 0.01);
        }

        if (ticks >= ENTRY_TICKS) enter(brain, body.get());
    }

    /** The nearest whole corpse the brain could enter: not its own former
        body, and one the transplant would not refuse. */
    static Optional<Remnant> welcomingCorpse(Player brain) {
        return Remnant.within(brain.m_9236_(), brain.m_20191_().m_82400_(ENTRY_REACH))
                .stream()
                .filter(Remnant::isWholeBody)
                .filter(remnant -> remnant.owner()
                        .filter(brain.m_20148_()::equals).isEmpty())
                .filter(remnant -> fr.miribex.jjkf3.content.kenjaku.BrainTransplant
                        .refusal(remnant).isEmpty())
                .min(Comparator.comparingDouble(remnant -> brain.m_20280_(remnant.entity())));
    }

    /** Leaves the brain form and transplants into the corpse. */
    static void enter(ServerPlayer brain, Remnant body) {
        // Cleared first, so a later brain form starts counting from zero.
        brain.getPersistentData().m_128473_(ENTERING);

        brain.m_21195_(Jjkf3Effects.KENJAKU_BRAIN.get());
        // The brain effect is removed and size refreshed before transplant, so the teleport uses
        // normal dimensions.
        brain.m_6210_();

        // The brain has no body to leave behind.
        BrainTransplant.transplant(brain, body, false);
    }

}
