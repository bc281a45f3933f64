// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.PandaNormalEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PandaNormalEntity extends GeoMobEntity {
    public static final EntityDataAccessor<Integer> DATA_form = SynchedEntityData.m_135353_(PandaNormalEntity.class, EntityDataSerializers.f_135028_);
    private String texture = "";

    public PandaNormalEntity(EntityType<? extends PandaNormalEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_form, 0);
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }
}
