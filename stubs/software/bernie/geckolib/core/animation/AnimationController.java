// Stand-in for GeckoLib: software.bernie.geckolib.core.animation.AnimationController, with only the members the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentRawAnimation;
    private RawAnimation triggeredAnimation;
    private AnimationProcessor.QueuedAnimation currentAnimation;
    private boolean needsAnimationReload;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public T getAnimatable() {
        return animatable;
    }

    public int getTransitionTicks() {
        return transitionTicks;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        // GeckoLib also restarts a stopped controller here; this stub only records the triggered
        // animation.
        triggeredAnimation = animation;
        return true;
    }

    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public void setAnimation(RawAnimation animation) {
        // GeckoLib stops the controller on a null animation and builds a queue otherwise; this
        // stub only records the raw animation and clears the current one.
        if (animation == null || !animation.equals(currentRawAnimation) || needsAnimationReload) {
            currentRawAnimation = animation;
            currentAnimation = null;
            needsAnimationReload = false;
        }
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public AnimationProcessor.QueuedAnimation getCurrentAnimation() {
        return currentAnimation;
    }

    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    public PlayState handleAnimationState(AnimationState<T> state) {
        return handler.handle(state.withController(this));
    }
}
