// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OkkotsuYutaCullingGameEntity extends GeoMobEntity {
    public OkkotsuYutaCullingGameEntity(EntityType<? extends OkkotsuYutaCullingGameEntity> type, Level level) {
        super(type, level);
    }
}
