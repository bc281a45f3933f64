/*
 * Invoker interface on EntityRenderer. Casting a renderer to it lets other code call the protected
 * shouldShowName and renderNameTag directly.
 */
package fr.miribex.jjkf3.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the name-tag methods of {@link EntityRenderer}, which are protected.
 */
@Mixin(EntityRenderer.class)
public interface EntityRendererInvoker {
    /**
     * Returns whatever the renderer's own shouldShowName decides for the entity, including any
     * subclass override.
     */
    @Invoker("shouldShowName")
    boolean jjkf3ShouldShowName(Entity entity);

    @Invoker("renderNameTag")
    void jjkf3RenderNameTag(Entity entity, Component name, PoseStack pose,
                            MultiBufferSource buffer, int packedLight);
}
