// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.Rika2Entity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Rika2Entity extends GeoMobEntity {
    public Rika2Entity(EntityType<? extends Rika2Entity> type, Level level) {
        super(type, level);
    }
}
