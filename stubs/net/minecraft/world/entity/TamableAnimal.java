// Stand-in for Minecraft: net.minecraft.world.entity.TamableAnimal, with only the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Keeps the owner in a plain field and has no tame or sitting state, unlike Minecraft, which syncs
 * the owner as entity data.
 */
public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    public UUID m_21805_() { return owner; }
    public void setOwnerUUID(@Nullable UUID owner) { this.owner = owner; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
