package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcEntity;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * A body that has lost both arms cannot launch techniques, deploy simple
 * domains or domain amplification, or strike in melee.
 */
public final class Handless {

    private Handless() {
    }

    /**
     * Whether the body has lost both arms, read from the client mirror on the
     * client and from the limb state on the server.
     */
    public static boolean is(LivingEntity body) {
        // With the limb feature disabled no body counts as handless.
        if (!Jjkf3Features.LIMBS.isEnabled(body.m_9236_())) return false;
        // The client has no limb state and reads the mirrored packets instead.
        if (body.m_9236_().m_5776_())
            return ClientLimbs.isLost(body, BodyZone.RIGHT_ARM)
                    && ClientLimbs.isLost(body, BodyZone.LEFT_ARM);
        // Checking existence first avoids creating a limb state for an untouched body.
        if (!LimbState.exists(body)) return false;
        LimbState state = LimbState.of(body);
        return state.isLost(BodyZone.RIGHT_ARM)
                && state.isLost(BodyZone.LEFT_ARM);
    }

    /**
     * An effect already active may continue; only a new deployment is refused.
     */
    public static boolean forbidsDeploying(LivingEntity body, MobEffect effect) {
        // The effect is checked before the limbs, so an effect already on the body is never
        // refused.
        return !body.m_21023_(effect) && is(body);
    }

    /** Whether a just-applied effect must be refused. */
    static boolean forbids(LivingEntity body, MobEffectInstance launched) {
        MobEffect effect = launched.m_19544_();
        if (effect == JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()
                || effect == JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())
            return forbidsDeploying(body, effect);
        // Any effect other than the three deployments is allowed.
        if (effect != JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) return false;

        // A technique already running or cast during a domain expansion is let through.
        if (body.m_21023_(effect)
                || body.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
            return false;
        // Skill 0 means no technique is selected, which is never refused.
        return JjcEntity.of(body).skill() > 0 && is(body);
    }

    /**
     * Clears the selected skill of a refused technique and tells the player.
     */
    static void cancelLaunch(LivingEntity body, MobEffectInstance launched) {
        // Only a refused technique clears the skill; refused domains keep it.
        if (launched.m_19544_() == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())
            JjcEntity.of(body).setSkill(0);
        tell(body);
    }

    /** Whether a direct melee attack comes from a body without hands. */
    static boolean forbidsMelee(DamageSource source) {
        // Only damage caused by a living entity can be refused as melee.
        if (!(source.m_7639_() instanceof LivingEntity body)) return false;
        // The attacker must be the direct source too, so projectiles and indirect damage stay
        // allowed.
        return source.m_7640_() == body
                && (source.m_276093_(DamageTypes.f_268464_)
                || source.m_276093_(DamageTypes.f_268566_)
                || source.m_276093_(DamageTypes.f_268511_))
                && is(body);
    }

    private static final String MESSAGE = "message.jjkf3.limbs.no_hands";

    /** Shows the refusal message on the player's action bar. */
    public static void tell(LivingEntity body) {
        // Sent only on the server, so the message is not shown twice; the flag puts it on the
        // action bar.
        if (body instanceof Player player && !player.m_9236_().m_5776_())
            player.m_5661_(Component.m_237115_(MESSAGE), true);
    }
}
