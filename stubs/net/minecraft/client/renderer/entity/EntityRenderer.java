// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRenderer, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = Minecraft.m_91087_().m_91290_();
        this.font = Minecraft.m_91087_().f_91062_;
    }

    /**
     * Always true here; Minecraft checks the entity's render distance and the frustum.
     */
    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    public Font m_114481_() {
        return font;
    }
}
