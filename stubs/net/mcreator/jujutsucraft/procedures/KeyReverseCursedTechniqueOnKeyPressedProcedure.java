// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyPressedProcedure {
    /** Sets PRESS_M (the key is held) and runs the reverse cursed technique effect until the release. */
    public static void execute(Entity entity) {
        if (Mixins.cancelled(KeyReverseCursedTechniqueOnKeyPressedProcedure.class, null, "execute", entity)) return;
        if (!(entity instanceof LivingEntity living)) return;
        entity.getPersistentData().m_128379_("PRESS_M", true);
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), MobEffectInstance.INFINITE_DURATION, 0, false, false));
    }
}
