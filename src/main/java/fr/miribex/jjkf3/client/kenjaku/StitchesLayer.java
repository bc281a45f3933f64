/*
 * Adds a layer to each player skin renderer that draws the stitches texture over the head of
 * players that Disguises reports as stitched. It draws on the model's hat part, posed like the
 * head. It stays off while the head part is hidden or TransplantScenes reports a lid angle, so it
 * never covers the opened skull drawn during a transplant scene.
 */
package fr.miribex.jjkf3.client.kenjaku;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.Jjkf3;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the stitches over the head of a stitched player, using the hat part posed like the head.
 */
final class StitchesLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation STITCHES = Jjkf3.id("textures/entity/kenjaku_stitches.png");

    StitchesLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Checked before anything is posed or drawn, so other players' models are left untouched.
        if (!Disguises.isStitched(player) || player.m_20145_()) return;
        var model = m_117386_();
        // No stitches while the head is hidden or the skull is open.
        if (!model.f_102808_.f_104207_ || TransplantScenes.lidAngle(player, partialTick).isPresent()) return;

        // The hat part is reused as the stitches' geometry; copying the head's pose onto it first
        // makes the overlay follow the head's yaw and pitch.
        model.f_102809_.m_104315_(model.f_102808_);
        // OverlayTexture.f_118083_ is the plain overlay, so the stitches use only the given light
        // and get no extra tint.
        model.f_102809_.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(STITCHES)), light, OverlayTexture.f_118083_);
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void addStitches(EntityRenderersEvent.AddLayers event) {
            // Each skin's renderer gets its own layer; renderers that are not a PlayerRenderer are
            // skipped.
            for (String skin : event.getSkins()) {
                LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer = event.getSkin(skin);
                if (renderer instanceof PlayerRenderer player) {
                    player.m_115326_(new StitchesLayer(player));
                }
            }
        }
    }
}
