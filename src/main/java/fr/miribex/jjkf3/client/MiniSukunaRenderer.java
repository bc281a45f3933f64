/*
 * Draws the small Sukuna entity as a GeckoLib human model at half size, lying on its front, using
 * jujutsucraft's human geometry and Sukuna texture with this mod's own animation file.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.sukuna.MiniSukuna;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

final class MiniSukunaRenderer extends GeoEntityRenderer<MiniSukuna> {
	private static final float SCALE = 0.5F;
	private static final float HALF_LENGTH = 1.0F / 2.0F;
	private static final float LYING_HEIGHT = 0.15F;

	MiniSukunaRenderer(EntityRendererProvider.Context context) {
		super(context, new Model());
		// Shadow radius of 0.3 blocks for the half-size body.
		f_114477_ = 0.3F;
	}

	@Override
	public void preRender(PoseStack poseStack, MiniSukuna mini, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Halves the size only on the main pass, not on re-renders.
		if (!isReRender) poseStack.m_85841_(SCALE, SCALE, SCALE);
		super.preRender(poseStack, mini, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
	}

	@Override
	protected void applyRotations(MiniSukuna mini, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
		super.applyRotations(mini, poseStack, ageInTicks, rotationYaw, partialTick);
		// After the normal yaw, lifts 0.3 and moves 1 block forward in the turned frame, then tips
		// 90 degrees about X so the upright model lies flat; shifting first keeps the offset along
		// the facing rather than the tipped axes.
		poseStack.m_252880_(0.0F, LYING_HEIGHT * 2.0F, HALF_LENGTH * 2.0F);
		poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
	}

	/**
	 * Same geometry, texture and animation locations for every instance.
	 */
	private static final class Model extends GeoModel<MiniSukuna> {
		private static final ResourceLocation GEO = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "geo/human.geo.json");
		private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "textures/entities/sukuna.png");
		private static final ResourceLocation ANIMATIONS = Jjkf3.id("animations/entity/mini_sukuna.animation.json");

		@Override
		public ResourceLocation getModelResource(MiniSukuna mini) {
			return GEO;
		}

		@Override
		public ResourceLocation getTextureResource(MiniSukuna mini) {
			return TEXTURE;
		}

		@Override
		public ResourceLocation getAnimationResource(MiniSukuna mini) {
			return ANIMATIONS;
		}
	}
}
