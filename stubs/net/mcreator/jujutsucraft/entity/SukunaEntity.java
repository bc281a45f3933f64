// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.SukunaEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SukunaEntity extends GeoMobEntity {
    public SukunaEntity(EntityType<? extends SukunaEntity> type, Level level) {
        super(type, level);
    }
}
