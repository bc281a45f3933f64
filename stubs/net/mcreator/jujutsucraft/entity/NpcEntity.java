// Stand-in for the base mod: a plain GeckoLib mob for the base-mod NPC types the mod only names by id (net.mcreator.jujutsucraft.entity).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class NpcEntity extends GeoMobEntity {
    public NpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
    }
}
