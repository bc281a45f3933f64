// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SukunaFushiguroEntity extends GeoMobEntity {
    public static final EntityDataAccessor<Boolean> DATA_perfect_mode = SynchedEntityData.m_135353_(SukunaFushiguroEntity.class, EntityDataSerializers.f_135035_);

    public SukunaFushiguroEntity(EntityType<? extends SukunaFushiguroEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_perfect_mode, false);
    }
}
