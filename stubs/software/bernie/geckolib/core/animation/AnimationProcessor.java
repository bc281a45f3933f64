// Stand-in for GeckoLib: software.bernie.geckolib.core.animation.AnimationProcessor, with only the members the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimationProcessor<T extends GeoAnimatable> {
    public record QueuedAnimation(Animation animation, RawAnimation.LoopType loopType) {
    }

    private final Map<String, Animation> animations = new HashMap<>();

    public void register(Animation animation) {
        animations.put(animation.name(), animation);
    }

    public Animation getAnimation(String name) {
        return animations.get(name);
    }
}
