// Stand-in for GeckoLib: software.bernie.geckolib.core.animation.AnimatableManager, with only the members the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return controllers;
    }

    public void addController(AnimationController<T> controller) {
        controllers.put(controller.getName(), controller);
    }

    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<T> controller : controllers.values()) {
            if (controllerName == null || controller.getName().equals(controllerName)) {
                // GeckoLib stops at the first controller that accepts the trigger; with a null
                // controller name this stub triggers it on every controller that has it.
                if (controller.tryTriggerAnimation(animName) && controllerName != null) {
                    return;
                }
            }
        }
    }

    public static final class ControllerRegistrar {
        @SuppressWarnings("rawtypes")
        private final Map controllers;

        @SuppressWarnings("rawtypes")
        ControllerRegistrar(Map controllers) {
            this.controllers = controllers;
        }

        @SuppressWarnings("unchecked")
        public ControllerRegistrar add(AnimationController<?>... added) {
            for (AnimationController<?> controller : added) {
                controllers.put(controller.getName(), controller);
            }
            return this;
        }
    }
}
