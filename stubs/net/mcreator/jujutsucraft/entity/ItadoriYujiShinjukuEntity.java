// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ItadoriYujiShinjukuEntity extends GeoMobEntity {
    public ItadoriYujiShinjukuEntity(EntityType<? extends ItadoriYujiShinjukuEntity> type, Level level) {
        super(type, level);
    }
}
