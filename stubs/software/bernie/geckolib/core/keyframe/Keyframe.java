// Stand-in for GeckoLib: software.bernie.geckolib.core.keyframe.Keyframe, with only the members the mod calls.
package software.bernie.geckolib.core.keyframe;

import com.eliotlash.mclib.math.IValue;

public record Keyframe<T extends IValue>(double length, T startValue, T endValue) {
}
