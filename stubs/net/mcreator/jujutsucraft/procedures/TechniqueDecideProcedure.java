// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class TechniqueDecideProcedure {
    /** Makes the given move the player's selection: its slot, name, cost and passive flag. */
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double technique, double slot, String name) {
        entity.getCapability(net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().ifPresent(vars -> {
            vars.PlayerSelectCurseTechnique = slot;
            vars.PlayerSelectCurseTechniqueName = name;
            vars.PlayerSelectCurseTechniqueCost = vars.PlayerSelectCurseTechniqueCostOrgin = cost;
            vars.PassiveTechnique = passive;
        });
    }
}
