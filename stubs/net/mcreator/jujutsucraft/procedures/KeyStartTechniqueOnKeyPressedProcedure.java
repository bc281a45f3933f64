// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyPressedProcedure {
    /** Starts the selected move of the player's technique: its skill number is kept, and the technique effect runs. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof net.minecraft.world.entity.LivingEntity living)) return;
        entity.getCapability(net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().ifPresent(vars -> {
            entity.getPersistentData().m_128347_("skill", Math.round(vars.PlayerCurseTechnique) * 100 + Math.round(vars.PlayerSelectCurseTechnique));
            living.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
        });
    }
}
