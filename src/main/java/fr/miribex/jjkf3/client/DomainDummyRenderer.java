/*
 * Renders the training dummy entity as a humanoid on a player model and always returns one fixed
 * texture, whatever state the dummy is in.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.training.DomainDummy;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the training dummy on the wide-arm player model, with its own texture. */
final class DomainDummyRenderer extends HumanoidMobRenderer<DomainDummy, PlayerModel<DomainDummy>> {
    private static final ResourceLocation TEXTURE = Jjkf3.id("textures/entity/domain_dummy.png");

    DomainDummyRenderer(EntityRendererProvider.Context context) {
        // The false flag selects the wide-arm player model rather than the slim one, and 0.5F is
        // the radius of the shadow drawn under the dummy.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(DomainDummy dummy) {
        return TEXTURE;
    }
}
