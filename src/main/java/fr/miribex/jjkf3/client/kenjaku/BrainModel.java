/*
 * Builds a brain mesh of three cubes the first time it is drawn, keeps the baked part in a static
 * field, and draws it into the pose and buffers the caller supplies. The caller sets up any
 * rotation, lift and scale on the pose first.
 */
package fr.miribex.jjkf3.client.kenjaku;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.Jjkf3;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The brain model: two lobes and a strip along the front, built once on first use.
 */
final class BrainModel {

    private static final ResourceLocation TEXTURE = Jjkf3.id("textures/entity/kenjaku_brain.png");

    /**
     * Null until the first brain() call, then reused by every later render.
     */
    private static ModelPart brain;

    private BrainModel() {
    }

    private static ModelPart brain() {
        if (brain == null) {
            var mesh = new MeshDefinition();
            // Two lobes and a strip along the front.
            mesh.m_171576_().m_171599_("brain", CubeListBuilder.m_171558_()
                            .m_171514_(0, 0).m_171481_(-3.5F, -2.5F, -3.0F, 3.4F, 3.0F, 6.0F)
                            .m_171514_(0, 0).m_171481_(0.1F, -2.5F, -3.0F, 3.4F, 3.0F, 6.0F)
                            .m_171514_(16, 16).m_171481_(-2.0F, 0.5F, -3.2F, 4.0F, 1.0F, 0.5F),
                    PartPose.f_171404_);
            // Bakes the mesh against a 32 by 32 texture, the space the offsets 0,0 and 16,16 above
            // index into, and keeps only the child named brain.
            brain = LayerDefinition.m_171565_(mesh, 32, 32).m_171564_().m_171324_("brain");
        }
        return brain;
    }

    /** Draws the brain with the given pose. */
    static void renderInModel(PoseStack pose, MultiBufferSource buffers, int light) {
        // Each call fetches the buffer for this texture's render type and draws with the packed
        // light passed in.
        brain().m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
                light, OverlayTexture.f_118083_);
    }
}
