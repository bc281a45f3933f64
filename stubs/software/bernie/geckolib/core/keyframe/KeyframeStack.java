// Stand-in for GeckoLib: software.bernie.geckolib.core.keyframe.KeyframeStack, with only the members the mod calls.
package software.bernie.geckolib.core.keyframe;

import java.util.List;

public record KeyframeStack<T extends Keyframe<?>>(List<T> xKeyframes, List<T> yKeyframes, List<T> zKeyframes) {
}
