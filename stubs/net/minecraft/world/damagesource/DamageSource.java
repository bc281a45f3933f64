// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageSource, with only the members the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity, directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    @Nullable public Entity m_7639_() { return causingEntity; }
    @Nullable public Entity m_7640_() { return directEntity; }

    @Nullable
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    @Nullable
    public ResourceKey<DamageType> key() {
        // Stub-only: a key is known only for a Holder.Reference, so any other holder gives null.
        return type instanceof Holder.Reference<DamageType> reference ? reference.key() : null;
    }

    public String getMsgId() {
        DamageType value = type.m_203334_();
        // When the holder has no value this stub falls back to the key's path, or "generic" with
        // no key; the game reads the value's msgId.
        if (value != null) return value.msgId();
        ResourceKey<DamageType> key = key();
        return key == null ? "generic" : key.m_135782_().m_135815_();
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { return key == key() || key.equals(key()); }
    public boolean m_269533_(TagKey<DamageType> tag) {
        ResourceKey<DamageType> key = key();
        DamageType value = type.m_203334_();
        // Decided by TagKey.contains on the key or the value, not by the type holder's bound tags
        // as in the game.
        return key != null && tag.contains(key) || value != null && tag.contains(value);
    }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
