package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.knuckle.DebtMascot;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.RenderUtils;

/** A debt mascot plus the number on its chest. */
final class DebtMascotRenderer extends GeoEntityRenderer<DebtMascot> {

  private static final String SCREEN = "screen";
  /** Bone-space offset of the Pot body's apron. */
  private static final float SCREEN_Y = 1.015625F;
  private static final float SCREEN_Z = -0.408125F;
  /** Bone-space size of the number's box: the apron, edge to edge. */
  private static final float SCREEN_WIDTH = 0.375F;
  private static final float SCREEN_HEIGHT = 0.1F;
  /** Dark slate digits. */
  private static final int DIGITS = 0xFF26323A;
  private static final float HALF_TURN = 180F;

  DebtMascotRenderer(EntityRendererProvider.Context context) {
    super(context, new MascotModel());
    // Shadow radius of the entity.
    f_114477_ = 0.3F;
  }

  /** Asset paths built from the kind's model name. */
  private static final class MascotModel extends GeoModel<DebtMascot> {

    @Override
    public ResourceLocation getModelResource(DebtMascot entity) {
      return Jjkf3.id("geo/entity/" + entity.kind().model() + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DebtMascot entity) {
      return Jjkf3.id("textures/entity/" + entity.kind().model() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(DebtMascot entity) {
      return Jjkf3.id("animations/entity/" + entity.kind().model() + ".animation.json");
    }
  }

  /**
   * Turns the model by the yaw interpolated between ticks instead of the raw one.
   */
  @Override
  protected void applyRotations(
      DebtMascot entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
    super.applyRotations(
        entity,
        poseStack,
        ageInTicks,
        Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_()),
        partialTick);
  }

  @Override
  public void preRender(
      PoseStack poseStack,
      DebtMascot animatable,
      BakedGeoModel model,
      MultiBufferSource bufferSource,
      VertexConsumer buffer,
      boolean isReRender,
      float partialTick,
      int packedLight,
      int packedOverlay,
      float red,
      float green,
      float blue,
      float alpha) {
    // Scaling only on the first render keeps re-renders from compounding the scale.
    if (!isReRender) {
      float scale = animatable.scale();
      poseStack.m_85841_(scale, scale, scale);
    }
    super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
        packedLight, packedOverlay, red, green, blue, alpha);
  }

  @Override
  public void renderRecursively(
      PoseStack poseStack,
      DebtMascot animatable,
      GeoBone bone,
      RenderType renderType,
      MultiBufferSource bufferSource,
      VertexConsumer buffer,
      boolean isReRender,
      float partialTick,
      int packedLight,
      int packedOverlay,
      float red,
      float green,
      float blue,
      float alpha) {
    // Only the POTCLEAN kind has a screen bone carrying the number.
    if (!isReRender && SCREEN.equals(bone.getName()) && animatable.kind() == DebtMascot.Kind.POTCLEAN) {
      // The number is drawn in the bone's own space.
      poseStack.m_85836_();
      RenderUtils.prepMatrixForBone(poseStack, bone);
      drawDebt(poseStack, animatable, bufferSource, packedLight);
      poseStack.m_85849_();
      // Fresh buffer for the rest of the model after the text.
      buffer = bufferSource.m_6299_(renderType);
    }
    super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
        isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
  }

  private void drawDebt(PoseStack poseStack, DebtMascot animatable, MultiBufferSource bufferSource, int packedLight) {
    Font font = this.m_114481_();
    // The debt is rounded to a whole number for display.
    String debt = String.valueOf(Math.round(animatable.debt()));
    int width = font.m_92895_(debt);
    // Fit the number into the apron box; its height is capped by one text line.
    float glyphHeight = font.f_92710_;
    // The max with 1 avoids division by zero for an empty width; the smaller scale keeps both
    // dimensions inside the box.
    float scale = Math.min(SCREEN_HEIGHT / glyphHeight, SCREEN_WIDTH / Math.max(width, 1));
    poseStack.m_252880_(0, SCREEN_Y, SCREEN_Z);
    // Turn the text to face the model's front.
    poseStack.m_252781_(Axis.f_252436_.m_252977_(HALF_TURN));
    // Y is negated because font coordinates grow downward while bone space grows upward.
    poseStack.m_85841_(scale, -scale, scale);
    // POLYGON_OFFSET keeps the digits from Z-fighting with the body.
    font.m_271703_(debt, -width / 2F, -glyphHeight / 2F + 1, DIGITS, false,
        poseStack.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.POLYGON_OFFSET, 0, packedLight);
  }
}
