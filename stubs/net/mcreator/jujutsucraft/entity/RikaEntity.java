// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.RikaEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class RikaEntity extends GeoMobEntity {
    public RikaEntity(EntityType<? extends RikaEntity> type, Level level) {
        super(type, level);
    }
}
