// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRenderDispatcher, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderDispatcher {
    /** Stub-only: the name tags drawn in the current frame. */
    public static final List<String> jjkf3$nameTags = new ArrayList<>();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private EntityRenderer<Entity> noop;

    /**
     * Every entity gets one shared renderer that draws nothing, unlike Minecraft's lookup by type.
     */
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

    /**
     * Draws only the name tag, and records it: a player's, or a custom name shown always, unless RenderNameTagEvent
     * denies it or allows another.
     */
    public void m_114384_(Entity entity, double x, double y, double z, float yaw, float partialTick,
                          PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), pose, buffers, light, partialTick);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.ALLOW || event.getResult() == Event.Result.DEFAULT
                && (entity instanceof Player || entity.m_8077_() && entity.isCustomNameVisible())) {
            jjkf3$nameTags.add(event.getContent().getString());
        }
    }
}
