// Stand-in for Forge: net.minecraftforge.event.entity.EntityEvent, with only the members the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class Size extends EntityEvent {
        private final Pose pose;
        private final EntityDimensions oldSize;
        private final float oldEyeHeight;
        private EntityDimensions newSize;
        private float newEyeHeight;

        public Size(Entity entity, Pose pose, EntityDimensions size, float eyeHeight) {
            super(entity);
            this.pose = pose;
            this.oldSize = size;
            this.newSize = size;
            this.oldEyeHeight = eyeHeight;
            this.newEyeHeight = eyeHeight;
        }

        public Pose getPose() {
            return pose;
        }

        public EntityDimensions getOldSize() {
            return oldSize;
        }

        public EntityDimensions getNewSize() {
            return newSize;
        }

        public void setNewSize(EntityDimensions size) {
            setNewSize(size, false);
        }

        // With updateEyeHeight the eye is put at the default 85% of the new height.
        public void setNewSize(EntityDimensions size, boolean updateEyeHeight) {
            newSize = size;
            if (updateEyeHeight) {
                // Forge instead asks the entity for its eye height at this pose and new size, so
                // an entity that overrides its eye height keeps its own value there.
                newEyeHeight = size.f_20378_ * 0.85F;
            }
        }

        public float getOldEyeHeight() {
            return oldEyeHeight;
        }

        public float getNewEyeHeight() {
            return newEyeHeight;
        }

        public void setNewEyeHeight(float eyeHeight) {
            newEyeHeight = eyeHeight;
        }
    }
}
