package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.LimbSettings;
import fr.miribex.jjkf3.jjc.JjcEntity;

import java.util.OptionalInt;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * How tough the limbs of an entity are at the moment, as a multiplier.
 *
 * <p>Armor counts for everyone. A player adds its Resistance levels on top, any other entity is scaled by
 * the configured NPC limb strength instead. A physical gift scales the result once more.
 */
final class Toughness {
    private static final double PER_ARMOR_POINT = 0.03;

    private static final double PER_RESISTANCE_LEVEL = 0.2;

    private Toughness() {
    }

    /**
     * @return the multiplier
     */
    static double of(LivingEntity entity) {
        LimbSettings settings = Jjkf3Config.limbs();
        // Each armor point adds 3%, e.g. 10 armor gives a factor of 1.3.
        double armor = 1 + entity.m_21230_() * PER_ARMOR_POINT;

        double base;
        if (entity instanceof Player) {
            MobEffectInstance resistance = entity.m_21124_(MobEffects.f_19606_);
            int levels = resistance == null ? 0 : resistance.m_19564_() + 1;
            base = armor + levels * PER_RESISTANCE_LEVEL;
        } else {
            // For non-players the NPC strength multiplies the armor factor, while a player's
            // Resistance is added to it.
            base = armor * settings.npcLimbStrength();
        }
        return base * restriction(entity, settings);
    }

    private static double restriction(LivingEntity entity, LimbSettings settings) {
        OptionalInt gift = JjcEntity.of(entity).physicalGift();
        // Entities without a physical gift keep a factor of 1.
        return gift.isPresent() ? settings.restrictionToughness(gift.getAsInt()) : 1;
    }
}
