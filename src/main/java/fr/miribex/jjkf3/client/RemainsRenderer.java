package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.remains.Remains;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the entity carried by the remains, turned to the remains' yaw and tipped over onto
 * the ground.
 */
final class RemainsRenderer extends EntityRenderer<Remains> {

    /**
     * Number of ticks a corpse takes to tip from standing to flat.
     */
    private static final float FALL_TICKS = 10f;

    /** Height of the model the part centres are measured in. */
    private static final float MODEL_HEIGHT = 2f;

    /**
     * Centre of each zone's box in a two-block-tall player model.
     */
    private static final Map<BodyZone, Vec3> PART_CENTERS = Map.of(
            BodyZone.HEAD, new Vec3(0, 1.75, 0),
            BodyZone.RIGHT_ARM, new Vec3(-5 / 16f, 1.125, 0),
            BodyZone.LEFT_ARM, new Vec3(5 / 16f, 1.125, 0),
            BodyZone.RIGHT_LEG, new Vec3(-1 / 8f, 0.375, 0),
            BodyZone.LEFT_LEG, new Vec3(1 / 8f, 0.375, 0));

    /** Half the depth of the head box. */
    private static final float HEAD_HALF_DEPTH = 0.25f;

    /** Half the depth of an arm or leg box. */
    private static final float LIMB_HALF_DEPTH = 0.125f;

    RemainsRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow, since the lying body would cast one in the wrong place.
        f_114477_ = 0f;
    }

    @Override
    public void m_7392_(Remains remains, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int light) {
        RemainsPuppets.of(remains).ifPresent(puppet -> {
            // Scale from a player-sized model to the body's height.
            float scale = remains.bodyHeight() / EntityType.f_20532_.m_20679_();

            poseStack.m_85836_();

            // Face the body along the remains' yaw.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-remains.m_146908_()));

            // Shift so the carried part ends up over the remains once tipped over.
            remains.part().ifPresent(part -> {
                Vec3 center = PART_CENTERS.getOrDefault(part, Vec3.f_82478_).m_82490_(scale);
                // The part's height is moved onto z because the model is later tipped 90 degrees,
                // which turns its vertical axis horizontal. A part missing from the map shifts by
                // zero.
                poseStack.m_85837_(-center.f_82479_, 0, center.f_82480_);
            });

            float halfDepth = remains.part()
                    .filter(part -> part == BodyZone.HEAD)
                    .map(part -> HEAD_HALF_DEPTH)
                    .orElse(LIMB_HALF_DEPTH);
            float fall = fallProgress(remains, partialTick);
            // Raises the body by half the part's depth so that, once flat, it rests on the ground
            // instead of sinking halfway in.
            poseStack.m_252880_(0, halfDepth * scale * fall, 0);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f * fall));

            draw(puppet, partialTick, poseStack, buffers, light);
            // The pop matches the push above, so the nameplate drawn by super uses the untouched
            // pose.
            poseStack.m_85849_();
        });
        super.m_7392_(remains, yaw, partialTick, poseStack, buffers, light);
    }

    /**
     * How far the body has tipped over, from {@code 0} standing to {@code 1} lying flat, eased in
     * over {@link #FALL_TICKS} ticks. Remains that aren't a corpse lie flat from the start.
     */
    private static float fallProgress(Remains remains, float partialTick) {
        if (!remains.isCorpse()) {
            return 1f;
        }
        // The age is clamped to 0..10 ticks and then squared, so the fall speeds up. At 5 ticks
        // this gives 0.5, squared to 0.25.
        float progress = Mth.m_14036_((float) remains.age() + partialTick, 0f, FALL_TICKS) / FALL_TICKS;
        return progress * progress;
    }

    private <T extends Entity> void draw(T puppet, float partialTick,
                                         PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super T> renderer = f_114476_.m_114382_(puppet);
        // The yaw is passed as 0 because the pose stack already carries the remains' yaw.
        renderer.m_7392_(puppet, 0f, partialTick, poseStack, buffers, light);
    }

    @Override
    public boolean m_5523_(Remains remains, Frustum frustum, double x, double y, double z) {
        // Grow the box by the body's height so the lying body isn't culled early.
        return remains.m_6000_(x, y, z)
                && frustum.m_113029_(remains.m_20191_().m_82400_(remains.bodyHeight() * MODEL_HEIGHT / 2f));
    }

    @Override
    public ResourceLocation m_5478_(Remains remains) {
        // The block atlas is returned because the puppet's own renderer picks the textures
        // actually drawn.
        return InventoryMenu.f_39692_;
    }
}
