// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.EntityItemEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityItemEntity extends GeoMobEntity {
    public static final EntityDataAccessor<Boolean> DATA_domain_decoration = SynchedEntityData.m_135353_(EntityItemEntity.class, EntityDataSerializers.f_135035_);

    public EntityItemEntity(EntityType<? extends EntityItemEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_domain_decoration, false);
    }
}
