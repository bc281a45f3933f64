// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.KenjakuEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class KenjakuEntity extends GeoMobEntity {
    public KenjakuEntity(EntityType<? extends KenjakuEntity> type, Level level) {
        super(type, level);
    }
}
