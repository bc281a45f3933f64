// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

import jjkf3host.Mixins;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueOnPotionActiveTickProcedure {
    // Each tick of the cursed_technique effect. A skill that no handler took is one of the base mod's own moves, which
    // are not stood in: it launches (cnt1 counts its ticks) and is held while its charge is (PRESS_Z). Once the skill
    // is 0 or released, it ends and the effect with it.
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(CursedTechniqueOnPotionActiveTickProcedure.class, null, "execute", world, x, y, z, entity)) return;
        if (!(entity instanceof LivingEntity living)) return;
        CompoundTag data = living.getPersistentData();
        if (data.m_128459_("skill") != 0 && (data.m_128459_("cnt1") == 0 || data.m_128471_("PRESS_Z"))) {
            data.m_128347_("cnt1", data.m_128459_("cnt1") + 1);
            return;
        }
        data.m_128347_("skill", 0);
        data.m_128347_("cnt1", 0);
        living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
    }
}
