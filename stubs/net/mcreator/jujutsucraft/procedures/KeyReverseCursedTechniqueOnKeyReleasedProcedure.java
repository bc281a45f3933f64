// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyReleasedProcedure {
    /** Clears PRESS_M and ends the reverse cursed technique effect. */
    public static void execute(Entity entity) {
        if (Mixins.cancelled(KeyReverseCursedTechniqueOnKeyReleasedProcedure.class, null, "execute", entity)) return;
        entity.getPersistentData().m_128379_("PRESS_M", false);
        if (entity instanceof LivingEntity living) living.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
    }
}
