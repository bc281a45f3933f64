// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.ItadoriYujiEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ItadoriYujiEntity extends GeoMobEntity {
    public ItadoriYujiEntity(EntityType<? extends ItadoriYujiEntity> type, Level level) {
        super(type, level);
    }
}
