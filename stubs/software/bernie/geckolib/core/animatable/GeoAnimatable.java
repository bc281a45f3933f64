// Stand-in for GeckoLib: software.bernie.geckolib.core.animatable.GeoAnimatable, with only the members the mod calls.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    default double getTick(Object object) {
        // GeckoLib leaves this abstract; here it defaults to 0.
        return 0;
    }
}
