package fr.miribex.jjkf3.client;

import com.eliotlash.mclib.math.IValue;

import fr.miribex.jjkf3.limb.LimbUse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.keyframe.BoneAnimation;
import software.bernie.geckolib.core.keyframe.Keyframe;
import software.bernie.geckolib.core.keyframe.KeyframeStack;

/** Mirrors a geo model in place, depending on which limbs the currently playing animations move. */
final class GeoMirror {
    private static final String RIGHT = "right";
    private static final String LEFT = "left";

    /**
     * Cached per animation and per model; weak keys let an entry go once nothing else holds the
     * animation or model, and the synchronized wrapper guards access from more than one thread.
     */
    private static final Map<Animation, LimbUse> USES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<BakedGeoModel, Symmetry> SYMMETRIES = Collections.synchronizedMap(new WeakHashMap<>());

    private GeoMirror() {}

    /** Flips the model when the limb use of the playing animations prefers the mirrored side for
     *  {@code lostMask}, recording in {@code restore} how to put it back. */
    static void apply(BakedGeoModel model, GeoAnimatable animatable, long instanceId, int lostMask,
                      List<Runnable> restore) {
        AnimatableManager<?> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        if (manager == null) return;
        LimbUse use = LimbUse.NONE;
        // Every controller's current animation adds its limb use, so layered animations combine;
        // controllers with nothing queued contribute nothing.
        for (AnimationController<?> controller : manager.getAnimationControllers().values()) {
            AnimationProcessor.QueuedAnimation current = controller.getCurrentAnimation();
            if (current == null || current.animation() == null) continue;
            use = use.plus(USES.computeIfAbsent(current.animation(), GeoMirror::use));
        }
        // Each flip records its own undo in restore, so the caller has to run those runnables
        // after rendering or the mirrored pose stays on the bones.
        if (use.prefersMirror(lostMask)) SYMMETRIES.computeIfAbsent(model, Symmetry::of).flip(restore);
    }

    /**
     * Bones whose name maps to no body zone are ignored, so an animation that only moves such
     * bones yields NONE.
     */
    private static LimbUse use(Animation animation) {
        LimbUse use = LimbUse.NONE;
        for (BoneAnimation bone : animation.boneAnimations()) {
            // The lambda needs an effectively final copy of the running total, hence the extra
            // local.
            LimbUse current = use;
            use = BodyParts.zoneOfBone(bone.boneName())
                    .map(zone -> current.with(zone, motion(bone.rotationKeyFrames())))
                    .orElse(current);
        }
        return use;
    }

    /** How far the limb swings: the summed magnitude of its rotation keyframes on all axes. A value
     *  that cannot be evaluated contributes nothing. */
    private static float motion(KeyframeStack<Keyframe<IValue>> keyframes) {
        float motion = 0;
        for (List<Keyframe<IValue>> axis : List.of(keyframes.xKeyframes(), keyframes.yKeyframes(), keyframes.zKeyframes())) {
            for (Keyframe<IValue> keyframe : axis) {
                try {
                    // Only end values count and signs are dropped, so a swing from 30 to -30 adds
                    // 30 rather than cancelling out.
                    motion += (float) Math.abs(keyframe.endValue().get());
                } catch (RuntimeException ignored) {
                    // A value that cannot be evaluated is not motion we can attribute to a limb.
                }
            }
        }
        return motion;
    }

    /** The bones of one model, paired across the body's centre line. Derived from the bone names. */
    private record Symmetry(List<GeoBone[]> pairs, List<GeoBone> middle) {
        static Symmetry of(BakedGeoModel model) {
            Map<String, GeoBone> byName = new HashMap<>();
            // Names are lower-cased before matching, so "RightArm" and "rightarm" collide; the
            // first bone met in depth-first order wins.
            collect(model.topLevelBones(), byName);

            List<GeoBone[]> pairs = new ArrayList<>();
            // Bones naming neither side sit on the centre line and are mirrored in place.
            List<GeoBone> middle = new ArrayList<>();
            for (Map.Entry<String, GeoBone> entry : byName.entrySet()) {
                String name = entry.getKey();
                // Only names containing "right" start a pair, so each pair is added once; a right
                // bone with no left match is neither paired nor mirrored.
                if (name.contains(RIGHT)) {
                    // replace swaps every "right" in the name, so "right_arm" looks for
                    // "left_arm".
                    GeoBone counterpart = byName.get(name.replace(RIGHT, LEFT));
                    if (counterpart != null) pairs.add(new GeoBone[]{entry.getValue(), counterpart});
                } else if (!name.contains(LEFT)) {
                    middle.add(entry.getValue());
                }
            }
            return new Symmetry(pairs, middle);
        }

        private static void collect(List<GeoBone> bones, Map<String, GeoBone> byName) {
            for (GeoBone bone : bones) {
                byName.putIfAbsent(bone.getName().toLowerCase(Locale.ROOT), bone);
                collect(bone.getChildBones(), byName);
            }
        }

        void flip(List<Runnable> restore) {
            for (GeoBone[] pair : pairs) {
                // Both poses are captured before either bone is written, otherwise the second
                // assignment would read the already swapped value.
                Pose right = Pose.of(pair[0]);
                Pose left = Pose.of(pair[1]);
                left.mirrored().applyTo(pair[0]);
                right.mirrored().applyTo(pair[1]);
                // Restore puts back the captured originals, so it must run before anything else
                // records a new pose on these bones.
                restore.add(() -> {
                    right.applyTo(pair[0]);
                    left.applyTo(pair[1]);
                });
            }
            for (GeoBone bone : middle) {
                Pose pose = Pose.of(bone);
                pose.mirrored().applyTo(bone);
                restore.add(() -> pose.applyTo(bone));
            }
        }
    }

    /** A bone's rotation and position. Reflecting about the centre line negates the Y and Z
     *  rotations and the X position; pivots are left untouched. */
    private record Pose(float rotX, float rotY, float rotZ, float posX, float posY, float posZ) {
        static Pose of(GeoBone bone) {
            return new Pose(bone.getRotX(), bone.getRotY(), bone.getRotZ(),
                    bone.getPosX(), bone.getPosY(), bone.getPosZ());
        }

        Pose mirrored() {
            // Worked example: a pose with rotY 0.5 and posX 2 mirrors to rotY -0.5 and posX -2;
            // rotX, posY and posZ stay.
            return new Pose(rotX, -rotY, -rotZ, -posX, posY, posZ);
        }

        void applyTo(GeoBone bone) {
            bone.setRotX(rotX);
            bone.setRotY(rotY);
            bone.setRotZ(rotZ);
            bone.setPosX(posX);
            bone.setPosY(posY);
            bone.setPosZ(posZ);
        }
    }
}
