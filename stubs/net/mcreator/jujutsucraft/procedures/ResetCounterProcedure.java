// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.ResetCounterProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class ResetCounterProcedure {
    /** Sets the skill counters cnt1 - cnt7 back to 0 before a technique starts. */
    public static void execute(Entity entity) {
        for (int i = 1; i <= 7; i++) {
            entity.getPersistentData().m_128347_("cnt" + i, 0);
        }
    }
}
