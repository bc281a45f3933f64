/*
 * Draws a prison figure with a humanoid model, a fixed vanilla texture and a uniform 1.2 scale.
 * The nested model first runs the parent's animation, then overwrites the arm, body and head
 * angles with a posture drawn from a random source seeded by the figure's UUID. Because the seed
 * never changes, a figure keeps the same posture from frame to frame, and only the twitch term
 * moves it, through the age in ticks. Every colour passed to the model is multiplied by a fixed
 * tint.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.miribex.jjkf3.prison.PrisonFigure;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Draws a prison figure as a tinted, enlarged wither skeleton reaching forward. */
final class PrisonFigureRenderer extends HumanoidMobRenderer<PrisonFigure, PrisonFigureRenderer.FigureModel> {

    /** Vanilla's wither skeleton texture. */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/skeleton/wither_skeleton.png");

    private static final float SCALE = 1.2F;

    PrisonFigureRenderer(EntityRendererProvider.Context context) {
        super(context, new FigureModel(context.m_174023_(ModelLayers.f_171216_)), 0.5F);
    }

    @Override
    protected void m_7546_(PrisonFigure figure, PoseStack pose, float partialTick) {
        // Scales the pose uniformly, so the figure is drawn 20% larger along each axis.
        pose.m_85841_(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation m_5478_(PrisonFigure figure) {
        return TEXTURE;
    }

    /** The pose is derived from the figure's UUID and age. */
    static final class FigureModel extends HumanoidModel<PrisonFigure> {

        /** Tint applied to the skeleton's colours. */
        private static final float RED = 0.42F;
        private static final float GREEN = 0.48F;
        private static final float BLUE = 0.55F;

        FigureModel(ModelPart root) {
            super(root);
        }

        @Override
        public void m_6973_(PrisonFigure figure, float limbSwing, float limbSwingAmount,
                              float ageInTicks, float netHeadYaw, float headPitch) {
            // The parent call comes first so the posture below replaces its arm, body and head
            // angles rather than being overwritten by them.
            super.m_6973_(figure, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            // Each figure gets its own posture, seeded from its UUID.
            RandomSource posture = RandomSource.m_216335_(figure.m_20148_().getLeastSignificantBits());
            // Each draw advances the seeded source, so reordering these calls changes every
            // figure's posture. Here the reach ranges over -1.3 to -1.7 radians.
            float reaching = -1.3F - posture.m_188501_() * 0.4F;
            // A sine with amplitude 0.12, advancing 0.05 radians per tick, offset by a per-figure
            // phase between 0 and 6.
            float twitch = Mth.m_14031_(ageInTicks * 0.05F + posture.m_188501_() * 6.0F) * 0.12F;
            this.f_102811_.f_104203_ = reaching + twitch;
            // The other arm takes the opposite twitch plus a fixed offset between -0.2 and 0.2, so
            // the arms move out of step.
            this.f_102812_.f_104203_ = reaching - twitch + (posture.m_188501_() - 0.5F) * 0.4F;
            // Opposite small tilts on the second axis spread the two arms apart.
            this.f_102811_.f_104205_ = 0.08F;
            this.f_102812_.f_104205_ = -0.08F;
            // The body leans by a fixed amount between 0.25 and 0.45 radians.
            this.f_102810_.f_104203_ = 0.25F + posture.m_188501_() * 0.2F;
            this.f_102808_.f_104201_ = -1.0F;
            // Copies the head's transform onto the overlay part so that it follows the lowered
            // head.
            this.f_102809_.m_104315_(this.f_102808_);
        }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer vertices, int light, int overlay,
                                   float red, float green, float blue, float alpha) {
            // White input (1, 1, 1) becomes (0.42, 0.48, 0.55); alpha is passed through unchanged.
            super.m_7695_(pose, vertices, light, overlay, red * RED, green * GREEN, blue * BLUE, alpha);
        }
    }
}
