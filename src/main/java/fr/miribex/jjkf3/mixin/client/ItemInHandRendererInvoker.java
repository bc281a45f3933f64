/*
 * Invoker interface on ItemInHandRenderer. Casting the renderer to it lets other code call the
 * private renderArmWithItem, which draws the first-person hand chosen by InteractionHand along
 * with its stack.
 */
package fr.miribex.jjkf3.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the arm rendering of the first-person hand, which is private.
 */
@Mixin(ItemInHandRenderer.class)
public interface ItemInHandRendererInvoker {
    /**
     * The parameter list must match the target method exactly, in order and type, or Mixin cannot
     * apply the invoker.
     */
    @Invoker("renderArmWithItem")
    void jjkf3$renderArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                                 float swingProgress, ItemStack stack, float equippedProgress, PoseStack pose,
                                 MultiBufferSource buffer, int packedLight);
}
