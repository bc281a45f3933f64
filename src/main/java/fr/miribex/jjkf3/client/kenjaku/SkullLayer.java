package fr.miribex.jjkf3.client.kenjaku;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * The skull-opening and brain-throwing choreography.
 *
 * <p>Both brains are drawn in the Kenjaku's model space. World points, such as the corpse's head
 * and the landing spot of the thrown brain, are mapped into that space first, so the brains travel
 * with the body.
 */
final class SkullLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** How deep below the head pivot the brain sits, in model units. */
    private static final float BRAIN_DEPTH = -6.6f;

    /** Where a brain sits relative to the arm pivot, in model units. */
    private static final float HAND_X = 1.0f;
    /**
     * HAND_Y is the distance down the arm, used as the Y of the point carried by the arm pose; the
     * X offset is HAND_X, passed in with its sign per arm.
     */
    private static final float HAND_Y = 10.5f;

    /** The scale the player renderer applies to the model. */
    private static final float PLAYER_SCALE = 0.9375f;

    /** The standing player model is translated to sit on its origin. */
    private static final float FEET_OFFSET = 1.501f;

    /**
     * How long the own brain's lift from the skull to the hands lasts, as a share of the scene.
     */
    private static final float GRAB = 0.04f;

    /** Height of the lob over the brain's arc. */
    private static final float THROW_HEIGHT = 0.9f;

    /**
     * Built lazily on first render and then reused for every player; it is posed from the live
     * head before each draw, so no per-player state is kept in it.
     */
    private static ModelPart skull;

    /** Last known brain position per Kenjaku, where the throw starts from. */
    private static final Map<Integer, Vector3f> RELEASED_AT = new ConcurrentHashMap<>();

    /**
     * Attached to every player renderer, but it draws nothing unless the player has a running
     * transplant scene.
     */
    SkullLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /**
     * The skull is a lower box plus a lid hinged at its back edge (pivot at y -6, z 4), so
     * rotating the lid about X rolls it backward off the head. Each box has a second copy inflated
     * by 0.5 at texture column 32, matching the skin's hat overlay.
     */
    private static ModelPart skull() {
        if (skull == null) {
            var mesh = new MeshDefinition();
            var root = mesh.m_171576_().m_171599_("skull", CubeListBuilder.m_171558_(), PartPose.f_171404_);
            root.m_171599_("lower", CubeListBuilder.m_171558_()
                    .m_171514_(0, 2).m_171481_(-4, -6, -4, 8, 6, 8)
                    .m_171514_(32, 2).m_171488_(-4, -6, -4, 8, 6, 8, new CubeDeformation(0.5f)),
                    PartPose.f_171404_);
            root.m_171599_("lid", CubeListBuilder.m_171558_()
                    .m_171514_(0, 0).m_171481_(-4, -2, -8, 8, 2, 8)
                    .m_171514_(32, 0).m_171488_(-4, -2, -8, 8, 2, 8, new CubeDeformation(0.5f)),
                    PartPose.m_171419_(0, -6, 4));
            // The 64x64 size matches the player skin texture so the UVs line up with the head and
            // hat regions.
            skull = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_().m_171324_("skull");
        }
        return skull;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Without a scene, or while invisible, the stored release point is dropped so a later
        // scene cannot throw from a stale position.
        var animation = TransplantScenes.progress(player, partialTick);
        if (animation.isEmpty() || player.m_20145_()) {
            RELEASED_AT.remove(player.m_19879_());
            return;
        }
        float t = animation.get();
        var model = m_117386_();

        // The opened skull first, then the brains on top of it.
        TransplantScenes.lidAngle(player, partialTick).ifPresent(angle -> openSkull(pose, buffers, light, player, model, angle));
        // The thrown brain spins about Y by t * 9 radians, so it tumbles faster the later in the
        // scene it is.
        corpseBrain(player, model, partialTick, t).ifPresent(at -> brain(pose, buffers, light, at, t * 9f));
        ownBrain(player, model, partialTick, t).ifPresent(at -> brain(pose, buffers, light, at, 0f));
    }

    /**
     * Copies the live head's pose so the skull follows head turns; the head itself is hidden by
     * HeadHider while the lid is open.
     */
    private static void openSkull(PoseStack pose, MultiBufferSource buffers, int light,
                                  AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> model, float lid) {
        var parts = skull();
        parts.m_104315_(model.f_102808_);
        // Negative so the lid lifts upward and back around its rear hinge.
        parts.m_171324_("lid").f_104203_ = -lid;
        var skin = buffers.m_6299_(RenderType.m_110473_(player.m_108560_()));
        parts.m_104301_(pose, skin, light, OverlayTexture.f_118083_);
    }

    /** Where the corpse's brain is in the Kenjaku model's space. Returns empty when it isn't shown. */
    private static Optional<Vector3f> corpseBrain(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> model,
                                                 float partialTick, float t) {
        // The corpse's brain exists only from CORPSE_BRAIN_OUT until it lands at SPLAT; outside
        // that window nothing is drawn.
        if (t < TransplantScenes.CORPSE_BRAIN_OUT || t >= TransplantScenes.SPLAT) return Optional.empty();

        // Both brain paths share this point on the right arm, offset one pixel inward, as the hand
        // that holds a brain.
        var cradle = hand(model.f_102811_, -HAND_X);
        Vector3f at;
        if (t < TransplantScenes.CORPSE_BRAIN_IN_HAND) {
            // The opened skull: from where it actually is, up to the Kenjaku's hand.
            var skull = toModel(player, partialTick, TransplantScenes.corpseHead(player, partialTick));
            // The corpse head is re-read each frame, so if the corpse moves during the lift the
            // brain still starts from where it actually is.
            at = lerp(TransplantScenes.smooth((t - TransplantScenes.CORPSE_BRAIN_OUT) / (TransplantScenes.CORPSE_BRAIN_IN_HAND - TransplantScenes.CORPSE_BRAIN_OUT)), skull, cradle);
        } else if (t < TransplantScenes.RELEASE) {
            // Written every frame while held, so the throw starts from the last hand position
            // before RELEASE rather than from where the hand is now.
            RELEASED_AT.put(player.m_19879_(), new Vector3f(cradle));
            at = cradle;
        } else {
            // Falls back to the current hand when no hold frame was drawn, e.g. if rendering began
            // after RELEASE.
            var from = RELEASED_AT.getOrDefault(player.m_19879_(), cradle);
            var to = toModel(player, partialTick, TransplantScenes.landing(player, partialTick));
            float k = (t - TransplantScenes.RELEASE) / (TransplantScenes.SPLAT - TransplantScenes.RELEASE);
            // Model Y points down, so subtracting lifts the brain; sin(k·π) is 0 at both ends and
            // peaks at THROW_HEIGHT halfway, e.g. 0.9 at k = 0.5.
            at = lerp(k, from, to).sub(0, (float) Math.sin(k * Math.PI) * THROW_HEIGHT, 0);
        }
        return Optional.of(at);
    }

    /** Where the Kenjaku's own brain is, from the opened skull down into the corpse's head. */
    private static Optional<Vector3f> ownBrain(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> model,
                                               float partialTick, float t) {
        // Starts with the skull opening at 0.48 and ends just before 0.99, when the brain has gone
        // into the corpse's head.
        if (t < TransplantScenes.SKULL_OPEN || t >= TransplantScenes.OWN_BRAIN_IN) return Optional.empty();

        var cradle = hand(model.f_102811_, -HAND_X);
        var pouring = hand(model.f_102812_, HAND_X);
        // Midway between the two hands, so the brain looks held in both.
        var center = lerp(0.5f, cradle, pouring);
        var skull = inHead(model);

        Vector3f at;
        if (t < TransplantScenes.OWN_BRAIN_OUT) at = skull;
        else if (t < TransplantScenes.OWN_BRAIN_DOWN) at = lerp(TransplantScenes.smooth((t - TransplantScenes.OWN_BRAIN_OUT) / GRAB), skull, center);
        else {
            var hole = toModel(player, partialTick, TransplantScenes.corpseHead(player, partialTick));
            at = lerp(TransplantScenes.smooth((t - TransplantScenes.OWN_BRAIN_DOWN) / (TransplantScenes.OWN_BRAIN_IN - TransplantScenes.OWN_BRAIN_DOWN)), center, hole);
        }
        return Optional.of(at);
    }

    /**
     * The push and pop keep the translation and spin from leaking into later layers that share
     * this pose stack.
     */
    private static void brain(PoseStack pose, MultiBufferSource buffers, int light, Vector3f at, float spin) {
        pose.m_85836_();
        pose.m_252880_(at.x, at.y, at.z);
        pose.m_252781_(Axis.f_252436_.m_252961_(spin));
        BrainModel.renderInModel(pose, buffers, light);
        pose.m_85849_();
    }

    /** A hand, carried to model space by the arm it hangs from. */
    private static Vector3f hand(net.minecraft.client.model.geom.ModelPart arm, float x) {
        var pose = new PoseStack();
        arm.m_104299_(pose);
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x / 16f, HAND_Y / 16f, 0));
    }

    /**
     * BRAIN_DEPTH is negative and model Y points down, so the brain sits 6.6 pixels above the head
     * pivot, inside the skull.
     */
    private static Vector3f inHead(PlayerModel<AbstractClientPlayer> model) {
        var pose = new PoseStack();
        model.f_102808_.m_104299_(pose);
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(0, BRAIN_DEPTH / 16f, 0));
    }

    /** A world point, expressed in the rendered Kenjaku's model space. */
    private static Vector3f toModel(AbstractClientPlayer player, float partialTick, Vec3 world) {
        // Uses the interpolated body yaw and position so the mapped point matches the frame being
        // drawn and does not jitter between ticks.
        var from = world.m_82546_(player.m_20318_(partialTick));
        // Mirrors the player renderer's 180 - bodyYaw rotation; 0.017453292 converts degrees to
        // radians.
        float yaw = (180.0f - Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_)) * 0.017453292f;
        var local = new Vector3f((float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_);
        local.rotateY(-yaw);
        // The flip the player renderer applies, so a brain lands where the hands are actually drawn.
        return local.mul(-1f, -1f, 1f).div(PLAYER_SCALE).add(0, FEET_OFFSET, 0);
    }

    /**
     * Copies a first, so neither input is changed.
     */
    private static Vector3f lerp(float t, Vector3f a, Vector3f b) {
        return new Vector3f(a).lerp(b, t);
    }

    /** Hides the live head and hat while the skull is open, so only the opened skull is drawn. */
    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class HeadHider {
        /**
         * Shared by all players; this relies on each player's Pre and Post running back to back
         * before the next player renders.
         */
        private static boolean headWasVisible;
        private static boolean hatWasVisible;
        private static boolean hidden;

        private HeadHider() {
        }

        /**
         * Low priority lets other mods cancel first; a cancelled render gets no Post, so the model
         * is not touched at all.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void onRenderPre(RenderPlayerEvent.Pre event) {
            if (event.isCanceled()) return;
            if (TransplantScenes.lidAngle(event.getEntity(), event.getPartialTick()).isEmpty()) return;

            var model = event.getRenderer().m_7200_();
            headWasVisible = model.f_102808_.f_104207_;
            hatWasVisible = model.f_102809_.f_104207_;
            model.f_102808_.f_104207_ = false;
            model.f_102809_.f_104207_ = false;
            hidden = true;
        }

        @SubscribeEvent
        public static void onRenderPost(RenderPlayerEvent.Post event) {
            // Only a Pre that actually hid parts restores them, so other players' visibility flags
            // are left alone.
            if (!hidden) return;
            var model = event.getRenderer().m_7200_();
            model.f_102808_.f_104207_ = headWasVisible;
            model.f_102809_.f_104207_ = hatWasVisible;
            hidden = false;
        }
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void addSkull(EntityRenderersEvent.AddLayers event) {
            // Runs once per skin type so both the default and slim models get the layer.
            for (String skin : event.getSkins()) {
                LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer = event.getSkin(skin);
                if (renderer instanceof PlayerRenderer player) {
                    player.m_115326_(new SkullLayer(player));
                }
            }
        }
    }
}
