/*
 * Decides which entities Boogie Woogie may swap. It filters Aiming.aimed within the configured
 * range and rechecks a stored mark when a clap happens.
 */
package fr.miribex.jjkf3.content.todo;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.jjc.JjcCombat;
import fr.miribex.jjkf3.technique.Aiming;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Target selection for Boogie Woogie.
 */
public final class BoogieWoogieTargeting {

    private BoogieWoogieTargeting() {
    }

    public static Optional<Entity> aimedTarget(Player caster) {
        return Aiming.aimed(
                caster,
                Jjkf3Config.boogieWoogie().range(),
                candidate -> isSwappable(candidate, caster));
    }

    public static boolean isSwappable(Entity candidate, Entity caster) {
        // The caster itself is excluded, as is any entity whose m_6084_ is false or m_5833_ is
        // true.
        if (candidate == caster || !candidate.m_6084_() || candidate.m_5833_()) {
            return false;
        }

        if (candidate instanceof LivingEntity living) {
            return JjcCombat.hasCursedEnergy(living);
        }

        if (candidate instanceof ItemEntity item) {
            return JjcCombat.isImbuedWithCursedEnergy(item.m_32055_());
        }

        if (candidate instanceof Projectile projectile) {
            // Projectiles qualify only if the caster does not own them and their m_20184_ vector
            // has a positive m_82556_; any other entity type is rejected.
            return projectile.m_19749_() != caster && projectile.m_20184_().m_82556_() > 0;
        }
        return false;
    }
}
