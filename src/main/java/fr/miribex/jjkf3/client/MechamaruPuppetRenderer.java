/*
 * Renders the puppet as a player-shaped humanoid with a fixed texture from the jujutsucraft
 * namespace, plus inner and outer armour layers.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.content.mechamaru.MechamaruPuppet;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

final class MechamaruPuppetRenderer extends HumanoidMobRenderer<MechamaruPuppet, PlayerModel<MechamaruPuppet>> {
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "textures/entities/muta_kokichi.png");

	MechamaruPuppetRenderer(EntityRendererProvider.Context context) {
		// Wide-armed player model (slim flag false) with a 0.5-block shadow.
		super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
		m_115326_(new HumanoidArmorLayer<>(this,
				new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
				new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
				context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(MechamaruPuppet puppet) {
		return TEXTURE;
	}
}
