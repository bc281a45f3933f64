// Stand-in for GeckoLib: software.bernie.geckolib.core.animation.Animation, with only the members the mod calls.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.keyframe.BoneAnimation;

public record Animation(String name, double length, RawAnimation.LoopType loopType, BoneAnimation[] boneAnimations) {
}
