// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRenderDispatcher, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private EntityRenderer<Entity> noop;

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (noop == null) {
            noop = new NoopRenderer<>(new EntityRendererProvider.Context());
        }
        return noop;
    }

    public ItemInHandRenderer m_234586_() {
        return itemInHandRenderer;
    }

    public int m_114394_(Entity entity, float partialTick) {
        return 0xF000F0;
    }

    public void m_114384_(Entity entity, double x, double y, double z, float yaw, float partialTick,
                          PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
