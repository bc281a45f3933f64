// Stand-in for GeckoLib: software.bernie.geckolib.util.RenderUtils, with only the members the mod calls.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import software.bernie.geckolib.cache.object.GeoBone;

public final class RenderUtils {
    private RenderUtils() {
    }

    public static void prepMatrixForBone(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(-bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
        poseStack.m_252880_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        if (bone.getRotZ() != 0) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) Math.toDegrees(bone.getRotZ())));
        }
        if (bone.getRotY() != 0) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(bone.getRotY())));
        }
        if (bone.getRotX() != 0) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((float) Math.toDegrees(bone.getRotX())));
        }
        poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        poseStack.m_252880_(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }
}
