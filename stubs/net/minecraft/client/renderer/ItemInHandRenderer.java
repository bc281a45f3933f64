// Stand-in for Minecraft: net.minecraft.client.renderer.ItemInHandRenderer, with only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.mixin.client.ItemInHandRendererInvoker;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer implements ItemInHandRendererInvoker {
    /**
     * Draws nothing in this stub, while Minecraft renders the arm and held item.
     */
    @Override
    public void jjkf3$renderArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                                        float swingProgress, ItemStack stack, float equippedProgress, PoseStack pose,
                                        MultiBufferSource buffer, int packedLight) {
    }
}
