/*
 * Draws ZeninMai with a vanilla humanoid renderer on a PlayerModel built with its flag set to
 * true, always using one fixed texture, and adds a humanoid armor layer with separate inner and
 * outer armor models. The model first applies the normal player pose, then, while the entity
 * reports it is aiming, swings the right arm forward to follow the head and copies that pose onto
 * f_103375_.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.mai.ZeninMai;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/** Renders Zenin Mai on the slim player model, with armor. */
final class ZeninMaiRenderer extends HumanoidMobRenderer<ZeninMai, ZeninMaiRenderer.MaiModel> {
    private static final ResourceLocation TEXTURE =
            Jjkf3.id("textures/entity/zenin_mai.png");

    ZeninMaiRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius.
        super(context, new MaiModel(context.m_174023_(ModelLayers.f_171166_)), 0.5F);

        // Inner and outer armor layers.
        m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(ZeninMai mai) {
        return TEXTURE;
    }

    /** Player model that raises the right arm while Mai aims. */
    static final class MaiModel extends PlayerModel<ZeninMai> {
        MaiModel(ModelPart root) {
            super(root, true);
        }

        @Override
        public void m_6973_(ZeninMai mai, float limbSwing, float limbSwingAmount,
                              float ageInTicks, float netHeadYaw, float headPitch) {
            // The normal pose is set first, so the aiming override replaces only the right arm's
            // rotations.
            super.m_6973_(mai, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

            if (mai.isAiming()) {
                // Point the right arm forward along the head's direction.
                f_102811_.f_104203_ = -1.5707964F + f_102808_.f_104203_;
                f_102811_.f_104204_ = f_102808_.f_104204_;
                // Copies the arm's new pose onto f_103375_ so it stays aligned with the arm.
                f_103375_.m_104315_(f_102811_);
            }
        }
    }
}
