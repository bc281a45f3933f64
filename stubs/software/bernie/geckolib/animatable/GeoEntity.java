// Stand-in for GeckoLib: software.bernie.geckolib.animatable.GeoEntity, with only the members the mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        // GeckoLib sends server-side triggers to clients as a packet; this stub only triggers the
        // local manager.
        AnimatableManager<?> manager = getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_());
        if (manager != null) {
            manager.tryTriggerAnimation(controllerName, animName);
        }
    }

    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).f_19797_;
    }
}
