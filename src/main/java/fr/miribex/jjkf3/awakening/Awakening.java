package fr.miribex.jjkf3.awakening;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.incapacitation.IncapacitationReason;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.network.AwakenedPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.rct.ReverseCursedTechnique;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.network.PacketDistributor;

/**
 * A cursed energy awakening in place of death.
 *
 * <p>Fatal damage is interrupted; the player lies incapacitated for a while,
 * then rises and runs the reverse technique until healed.
 */
public final class Awakening {

    private static final String HEALING = Jjkf3.MOD_ID + ":awakening_heal";

    private Awakening() {}

    /**
     * Attempts the awakening in place of death; {@code true} means the
     * caller must cancel the death.
     *
     * @param roll a value in [0,1), drawn by the caller
     */
    public static boolean tryAwaken(ServerPlayer player, DamageSource source, double roll) {
        // The roll is checked after eligibility, so a single draw is compared against a chance
        // that is only computed for eligible players.
        if (!isEligible(player, source)
                || roll >= AwakeningChance.of(player, source)) {
            return false;
        }
        begin(player);
        return true;
    }

    public static boolean isEligible(ServerPlayer player, DamageSource source) {
        // Only players who have not yet awakened, have no reverse technique level, have an innate
        // technique and are able to start the reverse technique can awaken, so this happens at
        // most once per player.
        return Jjkf3Features.AWAKENING.isEnabled(player.m_9236_())
                && !player.m_7500_() && !player.m_5833_()
                // damage that bypasses invulnerability is never survived
                && !source.m_269533_(DamageTypeTags.f_268738_)
                && !Incapacitation.isIncapacitated(player)
                && !PlayerProgress.of(player).isAwakened()
                && ReverseCursedTechnique.level(player) == 0
                && !JjcReverseTechnique.isCursedSpirit(player)
                && JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() > 0
                        && JjcReverseTechnique.canStart(jjc)).isPresent();
    }

    static void begin(ServerPlayer player) {
        // Health is set to one and fire is put out so the player survives the cancelled death and
        // does not die from burning while lying down.
        player.m_21153_(1.0F);
        player.m_20095_();

        Incapacitation.start(player, IncapacitationReason.AWAKENING,
                Jjkf3Config.awakening().lyingTicks());
    }

    /** Rises when the lying is done. */
    public static void tick(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        // Completion fires only for an awakening incapacitation whose timer has run out, and not
        // for other reasons the player may be down.
        Incapacitation.state(player)
                .filter(state -> state.reason() == IncapacitationReason.AWAKENING
                        && state.remainingTicks(now) == 0)
                .ifPresent(state -> complete(player));

        // The flag keeps the healing watcher running across ticks until healing is settled.
        if (player.getPersistentData().m_128471_(HEALING)) {
            settleHealing(player);
        }
    }

    /** Wakes the player into their awakened state and starts the healing technique. */
    public static void complete(ServerPlayer player) {
        Incapacitation.end(player);
        Limbs.restore(player);
        PlayerProgress.of(player).setAwakened(true);
        // The reverse technique level is raised to 1, which also keeps isEligible false from now
        // on.
        ReverseCursedTechnique.raiseTo(player, 1);
        // Stores whether the technique actually started; when it did not, nothing is watched.
        player.getPersistentData().m_128379_(HEALING,
                JjcReverseTechnique.start(player));

        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AwakenedPacket());
    }

    /**
     * Clears the flag once the technique has stopped by itself, or stops the technique when health
     * reaches maximum.
     */
    private static void settleHealing(ServerPlayer player) {
        if (!JjcReverseTechnique.isActive(player)) {
            player.getPersistentData().m_128473_(HEALING);
        } else if (player.m_21223_() >= player.m_21233_()) {
            JjcReverseTechnique.stop(player);
            player.getPersistentData().m_128473_(HEALING);
        }
    }
}
