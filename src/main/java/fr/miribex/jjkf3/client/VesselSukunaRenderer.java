/*
 * Draws the VesselSukuna entity with GeckoLib, using JujutsuCraft's human geometry and animations
 * textured with the skin of the player the entity names as its vessel. A Marks layer, when the
 * client config allows, draws the same baked model a second time with a marks texture. It sets the
 * renderer's drawingMarks flag around that second pass, so getRenderType hands out the marks
 * render type instead of the skin one while it runs. JujutsuCraft's armor and held-item layers are
 * registered after the marks layer.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3ClientConfig;
import fr.miribex.jjkf3.sukuna.VesselSukuna;

import java.util.Optional;

import net.mcreator.jujutsucraft.GenericArmorLayer;
import net.mcreator.jujutsucraft.GenericItemLayer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Renders Sukuna with the vessel player's skin and an optional marks layer. */
final class VesselSukunaRenderer extends DynamicGeoEntityRenderer<VesselSukuna> {
    private static final ResourceLocation MARKS =
            Jjkf3.id("textures/entity/sukuna_marks.png");

    /** Switched by the mark layer for the duration of its re-render. */
    private boolean drawingMarks;

    VesselSukunaRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());

        // Shadow radius.
        f_114477_ = 0.5F;

        // Registered first, before the armor and item layers.
        addRenderLayer(new Marks(this));

        // JujutsuCraft's armor and held item layers.
        addRenderLayer((GeoRenderLayer<VesselSukuna>) (GeoRenderLayer<?>)
                new GenericArmorLayer(this));
        addRenderLayer((GeoRenderLayer<VesselSukuna>) (GeoRenderLayer<?>)
                new GenericItemLayer(this));
    }

    @Override
    public RenderType getRenderType(VesselSukuna sukuna, ResourceLocation texture,
                                    MultiBufferSource buffers, float partialTick) {
        // While the marks pass runs the texture argument is ignored, so the same model is drawn
        // with the marks image instead of the skin.
        return drawingMarks
                ? RenderType.m_110473_(MARKS)
                : RenderType.m_110458_(texture);
    }

    /** No tilt on death. */
    @Override
    protected float getDeathMaxRotation(VesselSukuna sukuna) {
        return 0.0F;
    }

    /** The vessel player's skin, or a default skin when it is unknown. */
    private static ResourceLocation skinOf(VesselSukuna sukuna) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // Looks up the vessel's UUID in the connection's player list and takes that player's skin;
        // with no vessel, no connection or a player not in the list, the chain ends empty.
        return sukuna.vessel()
                .flatMap(vessel -> Optional.ofNullable(connection == null
                        ? null : connection.m_104949_(vessel)))
                .map(PlayerInfo::m_105337_)
                // Default skin keyed by the vessel's UUID, or this entity's own.
                .orElseGet(() -> DefaultPlayerSkin.m_118627_(
                        sukuna.vessel().orElse(sukuna.m_20148_())));
    }

    /** JujutsuCraft's human geometry and animations, textured with the vessel's skin. */
    private static final class Model extends GeoModel<VesselSukuna> {
        private static final ResourceLocation GEOMETRY = ResourceLocation.fromNamespaceAndPath(
                "jujutsucraft", "geo/human.geo.json");
        private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
                "jujutsucraft", "animations/human.animation.json");

        @Override
        public ResourceLocation getModelResource(VesselSukuna sukuna) {
            return GEOMETRY;
        }

        @Override
        public ResourceLocation getTextureResource(VesselSukuna sukuna) {
            // Resolved on every call, so the texture follows the vessel's skin once that player's
            // info becomes known.
            return skinOf(sukuna);
        }

        @Override
        public ResourceLocation getAnimationResource(VesselSukuna sukuna) {
            return ANIMATIONS;
        }
    }

    /** Re-renders the model with the marks texture, when enabled in the client config. */
    private static final class Marks extends GeoRenderLayer<VesselSukuna> {
        private final VesselSukunaRenderer renderer;

        Marks(VesselSukunaRenderer renderer) {
            super(renderer);
            this.renderer = renderer;
        }

        @Override
        public void render(PoseStack pose, VesselSukuna sukuna, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource buffers,
                           VertexConsumer buffer, float partialTick, int light, int overlay) {
            // With the option off, only the base skin pass is drawn.
            if (!Jjkf3ClientConfig.sukunaMarks()) return;

            RenderType marks = RenderType.m_110473_(MARKS);
            // Set before reRender so any getRenderType call made during the pass returns the marks
            // type.
            renderer.drawingMarks = true;
            try {
                // Colour and alpha all 1.0F, so the marks texture is drawn with its own colours.
                renderer.reRender(model, pose, buffers, sukuna, marks,
                        buffers.m_6299_(marks),
                        partialTick, light, OverlayTexture.f_118083_,
                        1.0F, 1.0F, 1.0F, 1.0F);
            } finally {
                // Cleared in finally so an exception during the pass cannot leave later base
                // passes drawing the marks texture.
                renderer.drawingMarks = false;
            }
        }
    }
}
