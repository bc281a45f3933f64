package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The frail body of a Mechamaru player who is not piloting: a lowered health ceiling
 * and weakening effects.
 */
public final class Frailty {

    /** Id of the max-health modifier. */
    static final UUID MODIFIER = UUID.fromString("3c9d2f8a-7e41-4b6c-8d05-1f2e3a4b5c6d");

    /**
     * Effects last 40 ticks and are renewed every 20 ticks by the tick handler, so they never
     * lapse while frail.
     */
    private static final int EFFECT_TICKS = 40;

    private Frailty() {}

    /**
     * Caps the body's max health at the configured value, slows and weakens it, and
     * removes any strength effect.
     */
    public static void apply(Player body) {
        AttributeInstance maxHealth = body.m_21051_(Attributes.f_22276_);
        // Recalculated from scratch: the ceiling is whatever the config now says it is.
        maxHealth.m_22120_(MODIFIER);
        // The gap brings the total to the configured value; with a base of 20 and a config of 8,
        // it adds -12.
        double gap = Jjkf3Config.mechamaru().bodyHealth() - maxHealth.m_22135_();
        maxHealth.m_22118_(new AttributeModifier(
                MODIFIER, "Mechamaru's frail body", gap, AttributeModifier.Operation.ADDITION));
        // Current health is clamped to the lower ceiling.
        if (body.m_21223_() > body.m_21233_()) body.m_21153_(body.m_21233_());

        body.m_7292_(new MobEffectInstance(MobEffects.f_19597_, EFFECT_TICKS, 1, false, false));
        body.m_7292_(new MobEffectInstance(MobEffects.f_19613_, EFFECT_TICKS, 2, false, false));
        body.m_21195_(MobEffects.f_19600_);
    }

    /** Removes the frail-body health modifier. */
    public static void lift(Player body) {
        AttributeInstance maxHealth = body.m_21051_(Attributes.f_22276_);
        // Removal only when present, so calling this every check costs nothing.
        if (maxHealth.m_22111_(MODIFIER) != null) maxHealth.m_22120_(MODIFIER);
    }
}
