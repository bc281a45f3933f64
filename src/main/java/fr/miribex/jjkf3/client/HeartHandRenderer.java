/*
 * Renders the HeartHand entity with a GeckoLib model loaded from the "larue_hand" resource,
 * enlarged 1.25 times and turned half a turn in yaw. The constructor also sets an inherited
 * renderer field to 0.8.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.larue.HeartHand;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the detached hand, scaled up. */
final class HeartHandRenderer extends GeoEntityRenderer<HeartHand> {
    private static final float SCALE = 1.25f;
    private static final float HALF_TURN = 180f;

    HeartHandRenderer(EntityRendererProvider.Context context) {
        super(context, new DefaultedEntityGeoModel<>(Jjkf3.id("larue_hand")));
        this.f_114477_ = 0.8f;
    }

    /**
     * The rotationYaw argument is ignored. The yaw is recomputed from the entity's previous and
     * current rotation and then offset by 180 degrees.
     */
    @Override
    protected void applyRotations(HeartHand hand, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick) {
        // Turns the model half a turn from the entity's interpolated yaw.
        super.applyRotations(hand, poseStack, ageInTicks,
                Mth.m_14189_(partialTick, hand.f_19859_, hand.m_146908_()) + HALF_TURN, partialTick);
    }

    @Override
    public void preRender(PoseStack poseStack, HeartHand animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, float red, float green,
                          float blue, float alpha) {
        // The scale is skipped on re-renders so the 1.25 factor is applied once per frame instead
        // of compounding to 1.5625.
        if (!isReRender) poseStack.m_85841_(SCALE, SCALE, SCALE);
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
