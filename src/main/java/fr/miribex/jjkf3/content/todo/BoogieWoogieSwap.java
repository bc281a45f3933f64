/*
 * Performs Boogie Woogie position trades, either between the caster and one target or between two
 * targets. Both paths go through exchange, which dismounts and swaps positions, and then pass each
 * living participant to JjcCombat. The caster swap also flips the caster's view and grants a brief
 * effect.
 */
package fr.miribex.jjkf3.content.todo;

import fr.miribex.jjkf3.jjc.JjcCombat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class BoogieWoogieSwap {

    private static final int RESISTANCE_TICKS = 15;
    /**
     * Amplifier 9 in MobEffectInstance is effect level 10.
     */
    private static final int RESISTANCE_LEVEL = 9;

    private BoogieWoogieSwap() {
    }

    static void swapWithCaster(LivingEntity caster, Entity target) {
        exchange(caster, target);

        unsettle(target);

        // Turn the caster around to face the old position.
        caster.m_146922_(caster.m_146908_() + 180);
        // Yaw gains 180 while pitch is negated, e.g. yaw 30 and pitch 20 become 210 and -20; the
        // next two calls receive the new yaw so all three match.
        caster.m_146926_(-caster.m_146909_());
        caster.m_5616_(caster.m_146908_());
        caster.m_5618_(caster.m_146908_());

        if (caster instanceof ServerPlayer player) {
            // For players the new rotation is also sent through the same connection call moveTo
            // uses, at their current position.
            player.f_8906_.m_9774_(
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    player.m_146908_(),
                    player.m_146909_());
        }

        // Lasts 15 ticks, with ambient and visible both false.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, RESISTANCE_TICKS, RESISTANCE_LEVEL, false, false));
    }

    static void swapPair(Entity first, Entity second) {
        exchange(first, second);
        unsettle(first);
        unsettle(second);
    }

    private static void exchange(Entity first, Entity second) {
        // Dismount both before swapping positions.
        first.m_8127_();
        second.m_8127_();

        // Both positions are read before either move; otherwise the second entity would be sent to
        // the spot the first has just taken.
        Vec3 firstPosition = first.m_20182_();
        Vec3 secondPosition = second.m_20182_();
        moveTo(first, secondPosition);
        moveTo(second, firstPosition);
    }

    private static void moveTo(Entity entity, Vec3 position) {
        // Players keep their own rotation when moved; other entities go through m_6021_.
        if (entity instanceof ServerPlayer player) {
            player.f_8906_.m_9774_(
                    position.f_82479_,
                    position.f_82480_,
                    position.f_82481_,
                    player.m_146908_(),
                    player.m_146909_());
        } else {
            entity.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
        }
    }

    private static void unsettle(Entity entity) {
        // Items and projectiles are moved but not passed to JjcCombat.
        if (entity instanceof LivingEntity living) {
            JjcCombat.unsettle(living);
            JjcCombat.betray(living);
        }
    }
}
