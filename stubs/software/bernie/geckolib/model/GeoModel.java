// Stand-in for GeckoLib: software.bernie.geckolib.model.GeoModel, with only the members the mod calls.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * Empty here, where GeckoLib ticks the controllers and poses the bones.
     */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
