// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.SkillEnergyWave2Procedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SkillEnergyWave2Procedure {
    /** One tick of the energy wave: it charges (cnt1 counts the ticks) while PRESS_Z is held and fires once it is let go, clearing skill to 0. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (data.m_128471_("PRESS_Z")) {
            data.m_128347_("cnt1", data.m_128459_("cnt1") + 1);
        } else {
            data.m_128347_("skill", 0);
        }
    }
}
