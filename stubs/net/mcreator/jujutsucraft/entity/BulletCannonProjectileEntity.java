// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class BulletCannonProjectileEntity extends Projectile {
    private double baseDamage = 2.0;
    private int knockback;
    private byte pierceLevel;

    public BulletCannonProjectileEntity(EntityType<? extends BulletCannonProjectileEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
        baseDamage = tag.m_128459_("damage");
        knockback = tag.m_128451_("Knockback");
        pierceLevel = (byte) tag.m_128451_("PierceLevel");
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("damage", baseDamage);
        tag.m_128405_("Knockback", knockback);
        tag.m_128405_("PierceLevel", pierceLevel);
    }

    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    public void m_36735_(int knockback) {
        this.knockback = knockback;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }
}
