// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.LogicStartProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class LogicStartProcedure {
    /** Whether the entity may start a technique: a living entity not cooling down. */
    public static boolean execute(Entity entity) {
        return entity instanceof LivingEntity living && !living.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
    }
}
