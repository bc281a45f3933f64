// Stand-in for GeckoLib: software.bernie.geckolib.core.state.BoneSnapshot (a bone's saved pose).
package software.bernie.geckolib.core.state;

import software.bernie.geckolib.cache.object.GeoBone;

public class BoneSnapshot {
    private final float rotX;
    private final float rotY;
    private final float rotZ;
    private final float posX;
    private final float posY;
    private final float posZ;
    private final float scaleX;
    private final float scaleY;
    private final float scaleZ;

    public BoneSnapshot(GeoBone bone) {
        rotX = bone.getRotX();
        rotY = bone.getRotY();
        rotZ = bone.getRotZ();
        posX = bone.getPosX();
        posY = bone.getPosY();
        posZ = bone.getPosZ();
        scaleX = bone.getScaleX();
        scaleY = bone.getScaleY();
        scaleZ = bone.getScaleZ();
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public float getOffsetX() {
        return posX;
    }

    public float getOffsetY() {
        return posY;
    }

    public float getOffsetZ() {
        return posZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }
}
