// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.FushiguroTojiBugEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FushiguroTojiBugEntity extends GeoMobEntity {
    private String texture = "";

    public FushiguroTojiBugEntity(EntityType<? extends FushiguroTojiBugEntity> type, Level level) {
        super(type, level);
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }
}
