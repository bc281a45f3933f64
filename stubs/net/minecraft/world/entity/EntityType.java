// Stand-in for Minecraft: net.minecraft.world.entity.EntityType, with only the members the mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Four vanilla types are built when the class loads and put into a shared map keyed by id, which
 * m_20632_ and all() read; Builder.m_20712_ adds more, and ids without a namespace get
 * "minecraft:". Unlike Minecraft, m_20645_ loads no passengers.
 */
public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();
    public static final EntityType<Player> f_20532_ = new EntityType<>(null, MobCategory.MISC, EntityDimensions.m_20395_(0.6F, 1.8F), "minecraft:player");
    public static final EntityType<Marker> f_147036_ = new EntityType<>(Marker::new, MobCategory.MISC, EntityDimensions.m_20395_(0.0F, 0.0F), "minecraft:marker");
    public static final EntityType<Display.ItemDisplay> f_268643_ = new EntityType<>(Display.ItemDisplay::new, MobCategory.MISC, EntityDimensions.m_20395_(0.0F, 0.0F), "minecraft:item_display");
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, MobCategory.MISC, EntityDimensions.m_20395_(0.25F, 0.25F), "minecraft:item");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.id = id == null ? null : id.contains(":") ? id : "minecraft:" + id;
        if (this.id != null) BY_ID.put(this.id, this);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id));
    }

    @Nullable public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.id == null ? null : ResourceLocation.m_135820_(type.id);
    }

    public static Map<String, EntityType<?>> all() { return BY_ID; }

    @Nullable public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> after) {
        return m_20632_(tag.m_128461_("id")).<Entity>map(type -> type.m_20615_(level)).map(entity -> {
            entity.m_20258_(tag);
            return after.apply(entity);
        }).orElse(null);
    }

    @Nullable public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    @Nullable public T m_262451_(ServerLevel level, @Nullable CompoundTag tag, @Nullable Consumer<T> setup, BlockPos pos,
                                MobSpawnType reason, boolean alignToBottom, boolean invertY) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        if (tag != null) entity.m_20258_(tag);
        // The height is always the block's y: alignToBottom and invertY are ignored here, while
        // Minecraft uses them to shift the spawn height.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.m_6518_(level, level.m_6436_(pos), reason, null, tag);
        if (setup != null) setup.accept(entity);
        level.m_7967_(entity);
        return entity;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(this); }
    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float m_20678_() { return dimensions.f_20377_; }
    public float m_20679_() { return dimensions.f_20378_; }
    public AABB m_20585_(double x, double y, double z) { return dimensions.m_20393_(new Vec3(x, y, z)); }
    public String getDescriptionId() {
        return id == null ? "entity.unknown" : "entity." + id.replace(':', '.');
    }

    @Override
    public String toString() { return id; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /**
         * These four builder settings store nothing in this stub, while Minecraft's builder
         * records each of them.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> m_20716_() { return this; }
        public Builder<T> m_20719_() { return this; }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, id); }
    }
}
