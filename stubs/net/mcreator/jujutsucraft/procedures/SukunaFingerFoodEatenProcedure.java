// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class SukunaFingerFoodEatenProcedure {
    /** A finger eaten: the eater hosts Sukuna with one finger more (at most twenty), held as his body item. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().ifPresent(variables -> {
            int fingers = variables.flag_sukuna && variables.BodyItem.m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get()) ? variables.BodyItem.m_41613_() : 0;
            variables.BodyItem = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), Math.min(fingers + 1, 20));
            variables.flag_sukuna = true;
            variables.syncPlayerVariables(entity);
        });
        Mixins.returned(SukunaFingerFoodEatenProcedure.class, null, "execute", null, world, x, y, z, entity);
    }
}
