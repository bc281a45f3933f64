/*
 * Keeps the client-only state of Forecast: a flag and a body for the local player, ghost bodies
 * keyed by player id, and timed ghost blocks. Packets arrive through acceptOwn and acceptGhost,
 * which build bodies with figure() and move them with place(). The end-of-tick handler advances
 * swing animations, copies equipment, drops ghosts that stopped updating and expires ghost blocks.
 * The AFTER_ENTITIES render stage draws all bodies and blocks itself, and FIGURES tracks every
 * live body so their name tags are denied and buffersFor can tell them apart. Logging out resets
 * every piece of this state.
 */
package fr.miribex.jjkf3.client.charles;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.client.TranslucentBuffers;
import fr.miribex.jjkf3.content.charles.ForecastPose;
import fr.miribex.jjkf3.mixin.client.ItemInHandRendererInvoker;
import fr.miribex.jjkf3.network.ForecastGhostPacket;
import fr.miribex.jjkf3.network.ForecastPacket;
import fr.miribex.jjkf3.phantom.Phantoms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of Forecast: draws the local player's forecast body, the forecast ghosts
 * of other players and the ghost blocks placed while forecasting.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForecastClient {
    /**
     * Shared by the local player while forecasting, phantoms, other players' ghosts and the
     * redrawn hand.
     */
    private static final float GHOST_ALPHA = 0.45f;
    /**
     * Compared as ticks - lastUpdate > GHOST_TIMEOUT, so a ghost last placed at tick 100 survives
     * through tick 110 and is removed at tick 111.
     */
    private static final int GHOST_TIMEOUT = 10; // ticks without an update => gone
    /**
     * Length of the countdown that tickFigure turns into swing progress.
     */
    private static final int SWING_TICKS = 6;    // swing animation length, played client-side
    private static final double CAMERA_CLEARANCE = 1.5;
    private static final int TEXT_COLOR = 0xD0C8B8FF;

    /**
     * Pairs a body with the ticks value of its last place() call and a swing countdown that
     * reaches zero when no swing plays.
     */
    private final static class Figure {
        private final RemotePlayer body;
        private int lastUpdate;
        private int swing;
        Figure(RemotePlayer body) { this.body = body; }
    }

    /**
     * Set only by an active ForecastPacket; cleared by an inactive one or by logging out.
     */
    private static boolean forecasting;
    private static Figure ownBody;
    /**
     * Keyed by the player id from ForecastGhostPacket; the local player never gets an entry.
     */
    private static final Map<Integer, Figure> GHOSTS = new HashMap<>();
    private static final Set<Entity> FIGURES = new HashSet<>(); // figure bodies; their name tags are hidden
    /**
     * Counts END client ticks; the common clock for Figure.lastUpdate and GhostBlock.until.
     */
    private static int ticks;
    private static boolean drawingHand; // recursion guard during the custom hand render

    private ForecastClient() {}

    public static boolean isForecasting() {
        return forecasting;
    }

    /** Moves a figure to a pose, keeping the previous one for interpolation. */
    private static void place(Figure figure, ForecastPose pose) {
        // The current values are copied into the previous fields before the new pose is written,
        // so draw() blends from the old pose to the new one over partialTick instead of jumping.
        RemotePlayer body = figure.body;
        body.f_19854_ = body.m_20185_();
        body.f_19855_ = body.m_20186_();
        body.f_19856_ = body.m_20189_();
        body.f_19859_ = body.m_146908_();
        body.f_19860_ = body.m_146909_();
        body.f_20886_ = body.m_6080_();
        body.f_20884_ = body.f_20883_;
        body.m_6034_(pose.x(), pose.y(), pose.z());
        body.m_267651_(false);
        body.m_146922_(pose.yRot());
        body.m_146926_(pose.xRot());
        body.m_5616_(pose.headRot());
        body.f_20883_ = pose.bodyRot();
        body.m_20260_(pose.crouching());
        body.m_20124_(pose.crouching() ? Pose.CROUCHING : Pose.STANDING);
        // A swing starts only when none is playing, so packets that keep reporting an attack do
        // not restart it midway.
        if (pose.attackAnim() > 0 && figure.swing == 0) figure.swing = SWING_TICKS;
        // Stamping the tick keeps a ghost alive in onClientTick's timeout check.
        figure.lastUpdate = ticks;
    }

    private static void tickFigure(Figure figure) {
        // Progress is computed before the decrement: swing 6 gives 0, 3 gives 0.5, 1 gives about
        // 0.83, and 0 gives 0 once the countdown ends.
        figure.body.f_20920_ = figure.body.f_20921_;
        figure.body.f_20921_ = figure.swing > 0 ? 1 - figure.swing / (float) SWING_TICKS : 0;
        if (figure.swing > 0) figure.swing--;
    }

    /**
     * A resync clears ghost blocks first; the body is created once and reused, and a packet
     * without a pose leaves it where it is. If the player or level is missing, an active packet is
     * handled like an inactive one.
     */
    public static void acceptOwn(ForecastPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (packet.resync()) GHOST_BLOCKS.clear();
        if (packet.active() && minecraft.f_91074_ != null && minecraft.f_91073_ != null) {
            forecasting = true;
            if (ownBody == null) ownBody = figure(minecraft.f_91073_, minecraft.f_91074_);
            packet.body().ifPresent(pose -> place(ownBody, pose));
        } else {
            forecasting = false;
            forget(ownBody);
            ownBody = null;
        }
    }

    public static void acceptGhost(ForecastGhostPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        // An empty pose means the ghost is gone; without a level it is dropped as well.
        if (packet.pose().isEmpty() || minecraft.f_91073_ == null) {
            forget(GHOSTS.remove(packet.playerId()));
            return;
        }
        // Ids that do not resolve to a client player, or resolve to the local player, are ignored.
        if (!(minecraft.f_91073_.m_6815_(packet.playerId()) instanceof AbstractClientPlayer target)
                || target == minecraft.f_91074_) return;
        // Reusing the existing figure keeps its previous-pose fields, which place() needs for
        // interpolation.
        Figure ghost = GHOSTS.computeIfAbsent(packet.playerId(), id -> figure(minecraft.f_91073_, target));
        // The main hand comes from the packet; the other slots are copied from the real player on
        // each packet.
        for (EquipmentSlot slot : EquipmentSlot.values())
            ghost.body.m_8061_(slot,
                    slot == EquipmentSlot.MAINHAND ? packet.held() : target.m_6844_(slot).m_41777_());
        place(ghost, packet.pose().get());
    }

    /** Creates an unregistered RemotePlayer copy of the model player's profile, at its position. */
    private static Figure figure(ClientLevel level, AbstractClientPlayer model) {
        // The body starts at the model's position, so its first interpolation does not sweep from
        // the origin.
        RemotePlayer body = new RemotePlayer(level, model.m_36316_());
        body.m_6034_(model.m_20185_(), model.m_20186_(), model.m_20189_());
        Figure figure = new Figure(body);
        FIGURES.add(body);
        return figure;
    }

    /**
     * Only unregisters the body from FIGURES; callers must drop their own reference in GHOSTS or
     * ownBody.
     */
    private static void forget(Figure figure) {
        if (figure == null) return;
        FIGURES.remove(figure.body);
    }

    /**
     * Translucent buffers for the entities that must look like ghosts: the local player
     * while forecasting, phantoms seen here (figures excluded) and other players' ghosts.
     */
    public static MultiBufferSource buffersFor(Entity entity, MultiBufferSource buffers) {
        // A phantom that is also a figure fails the second test, but a ghost body still matches
        // the third, so other players' ghosts stay translucent.
        Minecraft minecraft = Minecraft.m_91087_();
        return (forecasting && entity == minecraft.f_91074_)
                || (Phantoms.isSeenHere(entity) && !FIGURES.contains(entity))
                || GHOSTS.values().stream().anyMatch(figure -> figure.body == entity)
            ? new TranslucentBuffers(buffers, GHOST_ALPHA) : buffers;
    }

    /** Alpha of the ghost blocks. */
    private static final float GHOST_BLOCK_ALPHA = 0.45f;

    /** A client-side ghost of a block placed during Forecast. */
    private record GhostBlock(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int until) {}

    /** Lifetime of a ghost block. */
    private static final int GHOST_BLOCK_TICKS = 60;
    /**
     * Filled by onRightClickBlock, cleared on resync and logout, and pruned each tick.
     */
    private static final List<GhostBlock> GHOST_BLOCKS = new java.util.ArrayList<>();

    /** Re-draws the own hand translucently. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The drawingHand check lets the nested render pass through to vanilla instead of
        // recursing.
        if (!forecasting || drawingHand || minecraft.f_91074_ == null) return;
        // The vanilla hand is cancelled and the same arm is drawn again with translucent buffers.
        event.setCanceled(true);
        drawingHand = true;
        try {
            ((ItemInHandRendererInvoker) minecraft.m_91290_().m_234586_()).jjkf3$renderArmWithItem(
                    minecraft.f_91074_, event.getPartialTick(), event.getInterpolatedPitch(),
                    event.getHand(), event.getSwingProgress(), event.getItemStack(), event.getEquipProgress(),
                    event.getPoseStack(), new TranslucentBuffers(event.getMultiBufferSource(), GHOST_ALPHA),
                    event.getPackedLight());
        } finally {
            // Reset in finally so an exception does not leave the guard set and disable the custom
            // hand on later frames.
            drawingHand = false;
        }
    }

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        // DENY hides name tags for every figure body, own and ghost alike.
        if (FIGURES.contains(event.getEntity())) event.setResult(Event.Result.DENY);
    }

    public static void renderHint(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        if (!forecasting || gui.getMinecraft().f_91066_.f_92062_) return;
        // The title sits at a quarter of the height and the hint one font line plus 2 pixels below
        // it; with height 240 the title is at y 60.
        int top = height / 4;
        graphics.m_280653_(gui.m_93082_(), Component.m_237115_("hud.jjkf3.forecast"),
                width / 2, top, TEXT_COLOR);
        graphics.m_280653_(gui.m_93082_(), Component.m_237115_("hud.jjkf3.forecast.hint"),
                width / 2, top + gui.m_93082_().f_92710_ + 2, TEXT_COLOR);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Restricting to one stage draws the figures once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        // Nothing to draw, so no buffers are fetched or flushed.
        if (ownBody == null && GHOSTS.isEmpty() && GHOST_BLOCKS.isEmpty()) return;
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        float partialTick = event.getPartialTick();
        // the own body is skipped while the camera is within CAMERA_CLEARANCE of it
        if (ownBody != null && !ownBody.body.m_20191_().m_82400_(CAMERA_CLEARANCE).m_82390_(camera))
            draw(minecraft, ownBody.body, camera, poseStack, buffers, partialTick);
        // Ghosts get no camera check, unlike the own body.
        GHOSTS.values().forEach(figure -> draw(minecraft, figure.body, camera, poseStack, buffers, partialTick));
        // blocks placed during Forecast, drawn translucent
        MultiBufferSource blockGhosts = new TranslucentBuffers(buffers, GHOST_BLOCK_ALPHA);
        for (GhostBlock ghost : GHOST_BLOCKS) {
            // Each block pushes, translates to its camera-relative position and pops, so
            // translations do not add up across blocks.
            poseStack.m_85836_();
            poseStack.m_85837_(ghost.pos().m_123341_() - camera.f_82479_, ghost.pos().m_123342_() - camera.f_82480_,
                    ghost.pos().m_123343_() - camera.f_82481_);
            minecraft.m_91289_().renderSingleBlock(ghost.state(), poseStack, blockGhosts,
                    LevelRenderer.m_109541_(minecraft.f_91073_, ghost.pos()), OverlayTexture.f_118083_,
                    net.minecraftforge.client.model.data.ModelData.EMPTY, null);
            poseStack.m_85849_();
        }
        buffers.m_109911_();
    }

    private static void draw(Minecraft minecraft, RemotePlayer body, Vec3 camera, PoseStack poseStack,
            MultiBufferSource buffers, float partialTick) {
        // Positions are blended between the previous fields written by place() and the current
        // ones, then made camera-relative; at partialTick 0.5 a body moved from x 10 to x 12 draws
        // at x 11.
        double x = Mth.m_14139_(partialTick, body.f_19854_, body.m_20185_()) - camera.f_82479_;
        double y = Mth.m_14139_(partialTick, body.f_19855_, body.m_20186_()) - camera.f_82480_;
        double z = Mth.m_14139_(partialTick, body.f_19856_, body.m_20189_()) - camera.f_82481_;
        float yaw = Mth.m_14179_(partialTick, body.f_19859_, body.m_146908_());
        int light = minecraft.m_91290_().m_114394_(body, partialTick);
        minecraft.m_91290_().m_114384_(body, x, y, z, yaw, partialTick, poseStack, buffers, light);
    }

    @SubscribeEvent
    public static void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        // Acts only on the client-side level and for the local player's own clicks while
        // forecasting.
        if (!forecasting || !event.getLevel().m_5776_() || event.getEntity() != Minecraft.m_91087_().f_91074_) return;
        // the placement is cancelled; a placeable block only shows as a timed client-side ghost
        net.minecraft.world.item.ItemStack held = event.getItemStack();
        if (held.m_41720_() instanceof net.minecraft.world.item.BlockItem item) {
            net.minecraft.world.item.context.BlockPlaceContext context = new net.minecraft.world.item.context.BlockPlaceContext(
                    event.getEntity(), event.getHand(), held, event.getHitVec());
            // A state is computed only when the context allows placement, and kept only if the
            // level's collision check at the target position passes; otherwise no ghost is added.
            Optional.ofNullable(context.m_7059_() ? item.m_40614_().m_5573_(context) : null)
                    .filter(state -> event.getLevel().m_45752_(state, context.m_8083_(),
                            net.minecraft.world.phys.shapes.CollisionContext.m_82750_(event.getEntity())))
                    .ifPresent(state -> GHOST_BLOCKS.add(new GhostBlock(context.m_8083_(), state, ticks + GHOST_BLOCK_TICKS)));
        }
        // Every right-click on a block is cancelled while forecasting, whether or not a ghost was
        // made, and reported as SUCCESS.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only END phases advances ticks once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        Minecraft minecraft = Minecraft.m_91087_();
        // mirror the own player's equipment onto the own body every tick
        if (ownBody != null && minecraft.f_91074_ != null) {
            tickFigure(ownBody);
            for (EquipmentSlot slot : EquipmentSlot.values())
                ownBody.body.m_8061_(slot, minecraft.f_91074_.m_6844_(slot).m_41777_());
        }
        // Each ghost is ticked before its timeout check, and a stale one also leaves FIGURES so
        // its name-tag and buffer rules stop applying.
        GHOSTS.values().removeIf(ghost -> {
            tickFigure(ghost);
            if (ticks - ghost.lastUpdate <= GHOST_TIMEOUT) return false;
            FIGURES.remove(ghost.body);
            return true;
        });
        // ghost blocks go once expired, without a level, or once the real block is there
        GHOST_BLOCKS.removeIf(ghost -> ticks > ghost.until() || minecraft.f_91073_ == null
                || minecraft.f_91073_.m_8055_(ghost.pos()).m_60734_() == ghost.state().m_60734_());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // FIGURES is cleared wholesale, so forget() is not needed for the own body here.
        forecasting = false;
        ownBody = null;
        GHOSTS.clear();
        Phantoms.clearClient();
        FIGURES.clear();
        GHOST_BLOCKS.clear();
    }
}
