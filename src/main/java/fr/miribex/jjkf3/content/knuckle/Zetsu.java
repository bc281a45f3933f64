package fr.miribex.jjkf3.content.knuckle;

import fr.miribex.jjkf3.energy.NpcCursedEnergy;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;

import java.util.List;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Zetsu: while a Hakoware debtor is bankrupt (see {@link Hakoware}), cursed effects are
 * stripped and refused, and no cursed energy stays in the body.
 */
public final class Zetsu {

    /**
     * The cursed effects Zetsu strips from a bankrupt debtor and refuses to let back on.
     */
    private static final List<Supplier<MobEffect>> CURSED_EFFECTS = List.of(
            JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE::get,
            JujutsucraftModMobEffects.SIMPLE_DOMAIN::get,
            JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION::get,
            JujutsucraftModMobEffects.DOMAIN_EXPANSION::get,
            JujutsucraftModMobEffects.INFINITY_EFFECT::get);

    private static final String MESSAGE = "message.jjkf3.hakoware.zetsu";

    private Zetsu() {
    }

    /**
     * Strips what the debtor already carries the moment Hakoware goes unpaid: reverse
     * technique, cursed effects, a technique being charged, and the cursed energy itself.
     */
    static void impose(LivingEntity debtor) {
        // Reverse technique is stopped through its own handler rather than by removing an effect,
        // so it is checked before the effect list.
        if (JjcReverseTechnique.isActive(debtor)) {
            JjcReverseTechnique.stop(debtor);
        }
        for (Supplier<MobEffect> effect : CURSED_EFFECTS) {
            debtor.m_21195_(effect.get());
        }

        // A selected skill means a technique is being charged: interrupt it.
        if (JjcEntity.of(debtor).skill() > 0) {
            JjcEntity.of(debtor).interruptTechnique();
        }

        // Energy is drained last, after effects and the charge are gone; tick keeps draining while
        // bankruptcy lasts.
        drain(debtor);
    }

    /**
     * Keeps draining cursed energy for as long as the debtor stays bankrupt.
     */
    public static void tick(LivingEntity debtor) {
        if (Hakoware.isBankrupt(debtor)) {
            drain(debtor);
        }
    }

    /**
     * Empties the cursed energy of players and non-player entities alike.
     */
    private static void drain(LivingEntity debtor) {
        // Players keep energy in their own data, which may be absent; then nothing is drained.
        // Other entities use the NPC store.
        if (debtor instanceof Player player) {
            JjcPlayer.of(player).ifPresent(JjcPlayer::emptyCursedEnergy);
        } else {
            NpcCursedEnergy.empty(debtor);
        }
    }

    /**
     * Whether a cursed effect about to be applied should be refused.
     *
     * <p>Only <em>new</em> effects are refused: one the body carries already is a refresh. And
     * only while the debtor is bankrupt.
     */
    public static boolean forbids(LivingEntity entity, MobEffectInstance incoming) {
        MobEffect effect = incoming.m_19544_();

        // Only listed effects count as cursed; the charge effect joins them only while a skill is
        // selected, so a plain charge with skill 0 is never refused.
        boolean cursed = CURSED_EFFECTS.stream().anyMatch(candidate -> candidate.get() == effect)
                // Charging a technique only counts once a skill is selected.
                || (effect == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get() && JjcEntity.of(entity).skill() > 0);

        // An effect already on the body is a refresh and passes; the bankrupt check comes last, so
        // non-cursed effects never reach it.
        return cursed && !entity.m_21023_(effect) && Hakoware.isBankrupt(entity);
    }

    /** Cancels the selected skill of a refused technique, and tells players why. */
    public static void refuse(LivingEntity entity, MobEffectInstance incoming) {
        // Refusing the charge leaves the skill selected, so it is reset to 0 here; other cursed
        // effects leave the skill alone.
        if (incoming.m_19544_() == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) {
            JjcEntity.of(entity).setSkill(0);
        }

        if (entity instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_(MESSAGE), true);
        }
    }
}
