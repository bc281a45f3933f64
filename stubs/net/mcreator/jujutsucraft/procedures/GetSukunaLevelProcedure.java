// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.GetSukunaLevelProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class GetSukunaLevelProcedure {
    /** The fingers a Sukuna vessel hosts: the finger stack held as its body item. */
    public static double execute(Entity entity) {
        double level = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve()
                .filter(variables -> variables.flag_sukuna && variables.BodyItem.m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get()))
                .map(variables -> (double) variables.BodyItem.m_41613_()).orElse(0.0);
        return jjkf3host.Mixins.returned(GetSukunaLevelProcedure.class, null, "execute", level, entity);
    }
}
