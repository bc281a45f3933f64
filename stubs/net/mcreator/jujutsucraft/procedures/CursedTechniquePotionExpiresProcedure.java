// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniquePotionExpiresProcedure {
    // The cursed_technique effect ended or was removed: the running skill ends with it.
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(CursedTechniquePotionExpiresProcedure.class, null, "execute", world, x, y, z, entity)) return;
        if (entity != null) entity.getPersistentData().m_128347_("skill", 0);
    }
}
