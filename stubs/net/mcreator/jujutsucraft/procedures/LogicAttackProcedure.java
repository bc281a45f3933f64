// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.LogicAttackProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackProcedure {
    /** The sides an entity's data can put it on. */
    private static final String[] SIDES = {"JujutsuSorcerer", "CurseUser", "CursedSpirit"};

    /** Whether entity may attack entityiterator: another living body, alive, not in creative or spectator, on no shared team or side. */
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        if (entity == null || entityiterator == entity || !(entityiterator instanceof LivingEntity target) || !target.m_6084_()
                || target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        CompoundTag own = entity.getPersistentData(), other = target.getPersistentData();
        double team = own.m_128459_("friend_num");
        if (team != 0 && team == other.m_128459_("friend_num")) return false;
        for (String side : SIDES) {
            if (own.m_128471_(side) && other.m_128471_(side)) return false;
        }
        return true;
    }
}
