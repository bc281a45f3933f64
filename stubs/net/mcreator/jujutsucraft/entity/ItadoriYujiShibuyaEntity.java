// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ItadoriYujiShibuyaEntity extends GeoMobEntity {
    public ItadoriYujiShibuyaEntity(EntityType<? extends ItadoriYujiShibuyaEntity> type, Level level) {
        super(type, level);
    }
}
