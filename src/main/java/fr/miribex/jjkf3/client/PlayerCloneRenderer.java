/*
 * Draws a clone entity with a player model and the skin of the player it belongs to. The owner's
 * entry in the client's player list supplies both the skin texture and the arm model name. Each
 * frame the renderer points its model field at the slim or the wide model before drawing. Without
 * a connection or an owner entry it falls back to the wide model and a default skin chosen from a
 * UUID.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.content.clone.PlayerClone;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** Draws a {@link PlayerClone} as the player it copies, skin and slim arms included. */
final class PlayerCloneRenderer extends HumanoidMobRenderer<PlayerClone, PlayerModel<PlayerClone>> {

    private static final String SLIM = "slim";

    private final PlayerModel<PlayerClone> wide;
    private final PlayerModel<PlayerClone> slim;

    PlayerCloneRenderer(EntityRendererProvider.Context context) {
        // The wide model goes to the parent as the starting model, with a shadow radius of 0.5.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        // Kept separately because the inherited model field is reassigned on every render.
        this.wide = this.f_115290_;
        this.slim = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        // Armour is drawn by a layer built from two armour model layers baked from the context.
        m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    public void m_7392_(PlayerClone clone, float yaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Only a model name exactly equal to "slim" selects the slim arms; any other name, or a
        // missing entry, selects the wide model.
        this.f_115290_ = info(clone).map(PlayerInfo::m_105336_).filter(SLIM::equals).isPresent() ? slim : wide;
        super.m_7392_(clone, yaw, partialTicks, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(PlayerClone clone) {
        // The default skin is keyed by the owner's UUID, or by the clone's own UUID when it has no
        // owner.
        return info(clone).map(PlayerInfo::m_105337_)
                .orElseGet(() -> DefaultPlayerSkin.m_118627_(clone.owner().orElse(clone.m_20148_())));
    }

    /** Empty when there is no connection or the owner is not in the player list. */
    private static Optional<PlayerInfo> info(PlayerClone clone) {
        // Null when the client is not connected to a server, which makes the lookup empty.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        Optional<UUID> owner = clone.owner();
        return connection == null || owner.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable(connection.m_104949_(owner.get()));
    }
}
