/*
 * Draws the Prison Realm cube with a GeckoLib model whose resources depend on the cube's state. In
 * the bound state both the model and the texture change; in the processing state only the texture
 * changes; any other state uses the defaults derived from the model's id. Rotation uses a yaw
 * interpolated from the previous tick to the current one. Before drawing, the pose is enlarged by
 * 1.5 in every state except bound, and only on the first render pass.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.prison.PrisonRealmCube;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Prison Realm cube, swapping model and texture by its state. */
final class PrisonRealmRenderer extends GeoEntityRenderer<PrisonRealmCube> {

    /** Size of the cube outside the binding state. */
    private static final float SCALE = 1.5F;

    PrisonRealmRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.f_114477_ = 0.4F;
    }

    private static final class Model extends DefaultedEntityGeoModel<PrisonRealmCube> {

        /**
         * The bound state is the only one with its own geometry; processing reuses the default
         * geometry with a different texture.
         */
        private static final ResourceLocation BINDING_MODEL =
                Jjkf3.id("geo/entity/prison_realm_binding.geo.json");
        private static final ResourceLocation BINDING_TEXTURE =
                Jjkf3.id("textures/entity/prison_realm_binding.png");
        private static final ResourceLocation PROCESSING_TEXTURE =
                Jjkf3.id("textures/entity/prison_realm_processing.png");

        Model() {
            super(Jjkf3.id("prison_realm"));
        }

        @Override
        public ResourceLocation getModelResource(PrisonRealmCube cube) {
            // The binding state has its own model.
            return cube.state() == PrisonRealmCube.BOUND ? BINDING_MODEL : super.getModelResource(cube);
        }

        @Override
        public ResourceLocation getTextureResource(PrisonRealmCube cube) {
            // Case labels on these state values compile only because they are constants.
            return switch (cube.state()) {
                case PrisonRealmCube.BOUND -> BINDING_TEXTURE;
                case PrisonRealmCube.PROCESSING -> PROCESSING_TEXTURE;
                default -> super.getTextureResource(cube);
            };
        }
    }

    @Override
    protected void applyRotations(PrisonRealmCube cube, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick) {
        // Replaces the incoming yaw with a lerp from the previous yaw to the current one; with
        // partialTick 0.25, previous 0 and current 40 it gives 10.
        super.applyRotations(cube, poseStack, ageInTicks,
                Mth.m_14189_(partialTick, cube.f_19859_, cube.m_146908_()), partialTick);
    }

    @Override
    public void preRender(PoseStack poseStack, PrisonRealmCube cube, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // Re-renders reuse the already scaled pose stack.
        if (!isReRender && cube.state() != PrisonRealmCube.BOUND) {
            // A non-bound cube is drawn at 1.5 times the model's size, while a bound cube keeps
            // the binding model's own size.
            poseStack.m_85841_(SCALE, SCALE, SCALE);
        }
        // The parent runs in every case, so skipping the scale never skips the draw.
        super.preRender(poseStack, cube, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
