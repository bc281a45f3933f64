// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity extends GeoMobEntity {
    public EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity(EntityType<? extends EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity> type, Level level) {
        super(type, level);
    }
}
