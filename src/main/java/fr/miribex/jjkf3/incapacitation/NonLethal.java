/*
 * Turns a would-be death into a knockout. spare checks isGentle and, when it passes, calls
 * m_21153_ with 1.0F. It then knocks the target out for the configured duration and returns true
 * so the caller can cancel the death.
 */
package fr.miribex.jjkf3.incapacitation;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.limb.Strike;
import fr.miribex.jjkf3.progression.PlayerProgress;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class NonLethal {
    private NonLethal() {
    }

    public static boolean spare(LivingEntity target, DamageSource source) {
        if (!isGentle(target, source)) {
            return false;
        }
        target.m_21153_(1.0F);
        Unconsciousness.knockOut(target, Jjkf3Config.unconsciousness().durationTicks());
        return true;
    }

    public static boolean isGentle(LivingEntity target, DamageSource source) {
        // The causing entity and the direct entity must be the same player, and not the target, so
        // hits delivered through another entity fail. The source must also lack tag f_268738_, the
        // attacker must want non-lethal hits, and the hit must count as melee.
        return source.m_7639_() instanceof Player attacker
                && attacker != target
                && source.m_7640_() == attacker
                && !source.m_269533_(DamageTypeTags.f_268738_)
                && wants(attacker)
                && isMelee(attacker);
    }

    public static boolean wants(Player player) {
        return Jjkf3Features.NON_LETHAL.isEnabled(player.m_9236_())
                && PlayerProgress.of(player).wantsNonLethal();
    }

    private static boolean isMelee(Player attacker) {
        // With no current Strike, the hit counts as melee. A strike passes if it is physical or
        // came from someone other than this attacker.
        return Strike.current()
                .map(strike -> strike.physical() || strike.striker() != attacker)
                .orElse(true);
    }
}
