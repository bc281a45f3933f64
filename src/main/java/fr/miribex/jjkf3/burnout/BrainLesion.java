package fr.miribex.jjkf3.burnout;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The lesion a failed Healing attempt leaves behind: a maximum-health penalty that lasts until the
 * brain damage status wears off.
 */
public final class BrainLesion {

    /** The modifier's identity; reapplying under it replaces rather than stacks. */
    private static final UUID MAX_HEALTH_MODIFIER = UUID.fromString("6d2f0f8e-4c1b-4f0e-9a51-3b8f6a1c2e74");
    private static final String MODIFIER_NAME = "jjkf3:brain_lesion";

    private BrainLesion() {
    }

    /**
     * Applies brain damage for the given ticks and cuts maximum health by maxHealthLoss as a
     * fraction of the total, so 0.25 turns 20 maximum health into 15. Only code in this package
     * can inflict it.
     */
    static void inflict(ServerPlayer player, int ticks, double maxHealthLoss) {
        player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.BRAIN_DAMAGE.get(), ticks, 0));
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            // Removing any modifier under the same identity first means a second lesion replaces
            // the first instead of clashing with it or stacking.
            maxHealth.m_22120_(MAX_HEALTH_MODIFIER);
            maxHealth.m_22125_(new AttributeModifier(MAX_HEALTH_MODIFIER, MODIFIER_NAME, -maxHealthLoss,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
            // Pull the current health back under the reduced ceiling rather than leaving the player above what
            // they can hold.
            player.m_21153_(Math.min(player.m_21223_(), player.m_21233_()));
        }
    }

    /** Lifts the penalty once the status that justifies it is gone. Called every player tick. */
    public static void tick(ServerPlayer player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        // The penalty stays for as long as brain damage lasts. Checking for the modifier first
        // limits the removal to players who actually carry it.
        if (maxHealth != null && maxHealth.m_22111_(MAX_HEALTH_MODIFIER) != null
                && !player.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())) {
            maxHealth.m_22120_(MAX_HEALTH_MODIFIER);
        }
    }
}
