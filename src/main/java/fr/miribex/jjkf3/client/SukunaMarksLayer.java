/*
 * A render layer on player renderers that draws the marks texture through the parent's player
 * model, so it takes the same pose as the skin. It draws nothing for invisible players, when the
 * client config turns the marks off, or when SharedEffects.has finds no Sukuna effect.
 * Registration runs on the mod bus during AddLayers and adds one layer to each player skin
 * renderer the event lists.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3ClientConfig;
import fr.miribex.jjkf3.effect.SharedEffects;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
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
 * Puts Sukuna's marks on the model of a visible player under the Sukuna effect, when the
 * client config allows it.
 */
final class SukunaMarksLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Drawn with the player model's UVs, so this texture follows a player skin's layout.
     */
    private static final ResourceLocation MARKS =
            Jjkf3.id("textures/entity/sukuna_marks.png");

    SukunaMarksLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /**
     * Only the pose stack, buffers, light and player are used; the model's pose comes from the
     * parent renderer. Full white colour and alpha 1 show the texture as it is, with the default
     * overlay.
     */
    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                     AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                     float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisibility is checked first, so an invisible player under the effect shows no marks
        // either.
        if (player.m_20145_() || !Jjkf3ClientConfig.sukunaMarks()
                || !SharedEffects.has(player, JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            return;
        }

        // Drawn through the player model so the marks follow its pose.
        ((PlayerModel<?>) m_117386_()).m_7695_(
                pose,
                buffers.m_6299_(RenderType.m_110473_(MARKS)),
                light,
                OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f
        );
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void addMarks(EntityRenderersEvent.AddLayers event) {
            // Each skin type has its own renderer, so the layer is added to each one; a renderer
            // that is not a PlayerRenderer is skipped.
            for (String skin : event.getSkins()) {
                LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer = event.getSkin(skin);
                if (renderer instanceof PlayerRenderer player) {
                    player.m_115326_(new SukunaMarksLayer(player));
                }
            }
        }
    }
}
