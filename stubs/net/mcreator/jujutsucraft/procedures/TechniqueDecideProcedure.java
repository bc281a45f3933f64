// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class TechniqueDecideProcedure {
    /**
     * Makes the given move the player's selection: its slot, name, cost and passive flag. The cost is halved (rounded)
     * under Sukuna's effect and cut to a tenth per Six Eyes level; the original cost is kept beside it.
     */
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double technique, double slot, String name) {
        Object[] args = {entity, passive, physical, cost, technique, slot, name};
        if (Mixins.cancelled(TechniqueDecideProcedure.class, null, "execute", args)) return;
        double price = cost;
        if (entity instanceof LivingEntity living && living.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            price = Math.round(price * Mixins.modify(TechniqueDecideProcedure.class, null, "execute", "doubleValue=0.5", 0.5, args));
        }
        MobEffectInstance sixEyes = entity instanceof LivingEntity living ? living.m_21124_(JujutsucraftModMobEffects.SIX_EYES.get()) : null;
        if (sixEyes != null) {
            price = Math.round(price * Mixins.modify(TechniqueDecideProcedure.class, null, "execute", "Math;pow", Math.pow(0.1, sixEyes.m_19564_() + 1), args));
        }
        double finalPrice = price;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().ifPresent(vars -> {
            vars.PlayerSelectCurseTechnique = slot;
            vars.PlayerSelectCurseTechniqueName = name;
            vars.PlayerSelectCurseTechniqueCost = finalPrice;
            vars.PlayerSelectCurseTechniqueCostOrgin = cost;
            vars.PassiveTechnique = passive;
        });
    }
}
