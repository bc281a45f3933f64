package fr.miribex.jjkf3.client.storage;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.okkotsu.RikaChestPose;
import fr.miribex.jjkf3.network.ShowcasePacket;
import fr.miribex.jjkf3.storage.Showcase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Client side of the weapon showcases: megumi's shadow ring of weapons standing on her shadow
 * pool, and Rika's chest of weapons, both driven purely by server {@link ShowcasePacket}s, plus
 * the weapon-flight animation that makes items visibly travel into / out of the showcase.
 * <p>
 * The packet is the single source of truth for contents and selection; everything here is
 * interpolated cosmetics around it. Positions are re-evaluated every frame off the tracked
 * anchor's interpolated position and yaw, and entries keyed by anchor id are dropped as soon as
 * the anchor entity is no longer in the client world.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ShowcaseClient {

    private static final ResourceLocation POOL = Jjkf3.id("textures/misc/shadow_pool.png");

    /** Open/close tweens, client ticks. The open overshoot is easeOutBack. */
    private static final int OPEN_TICKS = 16;
    private static final int CLOSE_TICKS = 10;
    /** Chest of weapons: how long a closing chest display stays before it is removed. */
    private static final int CHEST_CLOSE_TICKS = 20;
    /** Chest of weapons: delay after opening before the drop tween starts. */
    private static final int DROP_DELAY = 22;
    private static final int DROP_TICKS = 12;
    private static final int CHAIN_RISE_TICKS = 8;
    private static final int PULSE_TICKS = 6;
    /** Glimpse: an anchor without an open display gets this much open/hold/close animation. */
    private static final int GLIMPSE_TICKS = 14;
    private static final int FLIGHT_TICKS = 8;
    /** Slot selection eases toward the server's value by this fraction per client tick. */
    private static final float TURN_RATE = 0.35F;
    private static final double CHEST_HEIGHT = 0.62;

    private static final double POOL_RADIUS = 1.9;
    /** Ring standing radius around megumi. */
    private static final double RING_RADIUS = 1.35;
    /** The ring always spaces at least six slots so three weapons don't crowd a quarter circle. */
    private static final int RING_MIN_SLOTS = 6;

    /**
     * One shown display. Open/closing milestones are client ticks so the tween is frame-rate
     * independent; the weapon list and the selection index are swapped in by later events
     * (CHOSEN/TAKEN/STORED).
     */
    private static final class Display {
        private final Showcase showcase;
        private List<ItemStack> weapons;
        private int selected;
        /** Float selection index the turn eases toward {@link #selected}, shortest path on the ring. */
        private float shownSelected;
        private float previousShownSelected;
        /** Client tick the open tween started. */
        private final int openedAt;
        /** Client tick the close tween starts, or −1 while open. */
        private int closingAt = -1;
        /** Synthesized anchor-without-display (glimpse rule). */
        private boolean glimpse;
        /**
         * Client tick the current slot got picked (CHOSEN). Initialised far in the past so a new
         * display never pulses on its first frame.
         */
        private int chosenAt = Integer.MIN_VALUE / 2;

        Display(Showcase showcase, List<ItemStack> weapons, int selected, int openedAt) {
            this.showcase = showcase;
            this.weapons = weapons;
            this.selected = selected;
            this.shownSelected = selected;
            this.previousShownSelected = selected;
            this.openedAt = openedAt;
        }

        /** 0→1 opening (easeOutBack overshoot), then ×(1−closing) while the close tween runs. */
        float openness(float t) {
            // Opening runs over 16 ticks from openedAt. The float division keeps sub-tick
            // progress, so the tween is smooth between client ticks.
            float in = Mth.m_14036_((t - openedAt) / OPEN_TICKS, 0.0F, 1.0F);
            // While closing, the eased open value is scaled down linearly to 0 over 10 ticks. A
            // glimpse that closes before its open tween ends is still capped by the close factor.
            float out = closingAt < 0 ? 1.0F
                    : 1.0F - Mth.m_14036_((t - closingAt) / (float) CLOSE_TICKS, 0.0F, 1.0F);
            return easeOutBack(in) * out;
        }

        boolean isGone(int nowTick) {
            if (closingAt < 0) return false;
            // A real chest display lingers 20 ticks after closingAt, while the chest pose plays
            // its closing phase. A ring or glimpse is removed once its 10-tick close tween has
            // finished.
            int hold = showcase == Showcase.RIKA_CHEST && !glimpse ? CHEST_CLOSE_TICKS : CLOSE_TICKS;
            return nowTick - closingAt > hold;
        }

        float selection(float partialTick) {
            return Mth.m_14179_(partialTick, previousShownSelected, shownSelected);
        }
    }

    /** A weapon slide between storage and a hand. */
    private record Flight(ItemStack weapon, int anchorId, Showcase showcase, int actorId, boolean outward,
            int startedAt) {}

    private static final Map<Integer, Display> SHOWN = new HashMap<>();
    private static final List<Flight> FLIGHTS = new ArrayList<>();
    private static int ticks;

    private ShowcaseClient() {}

    /** Applies a showcase packet from the server. */
    public static void accept(ShowcasePacket msg) {
        Display shown = SHOWN.get(msg.anchorId());
        switch (msg.event()) {
            case OPEN -> {
                // OPEN always replaces whatever is stored for this anchor, glimpse included, and
                // restarts the open tween from the current tick.
                SHOWN.put(msg.anchorId(), new Display(msg.showcase(), msg.weapons(), msg.selected(), ticks));
                if (msg.showcase() == Showcase.RIKA_CHEST) {
                    RikaChestPose.set(msg.anchorId(), RikaChestPose.Phase.OPEN);
                }
            }
            case CHOSEN -> {
                // Server already snapped the slot; start the pick pulse on this display. The
                // shown selection catches up via the turn (shortest path on the ring).
                if (shown != null) {
                    shown.weapons = msg.weapons();
                    shown.selected = msg.selected();
                    shown.chosenAt = ticks;
                }
            }
            case TAKEN, STORED -> {
                // Glimpse rule: no open display yet → synthesize a brief appearance that opens,
                // shows the hand work, then dismisses itself.
                Display d = shown != null ? shown : glimpse(msg);
                d.weapons = msg.weapons();
                d.selected = msg.selected();
                // Keeps the eased selection inside the new list when it shrinks, so the turn never
                // starts beyond the last weapon. For an empty list the upper bound becomes 0, not
                // −1, so the range stays valid.
                d.shownSelected = Mth.m_14036_(d.shownSelected, 0.0F, Math.max(msg.weapons().size() - 1, 0));
                fly(msg);
                if (msg.weapons().isEmpty() && msg.showcase() == Showcase.RIKA_CHEST) {
                    // Emptied: let the flight play first, then the chest closes.
                    d.closingAt = ticks + CHAIN_RISE_TICKS;
                    // A glimpse never set the OPEN pose, so it must not push the chest pose into
                    // CLOSING either.
                    if (!d.glimpse) RikaChestPose.set(msg.anchorId(), RikaChestPose.Phase.CLOSING);
                }
            }
            case CLOSE -> {
                // Without a display, a moving weapon starts a glimpse; otherwise there is nothing to close.
                Display d = shown != null ? shown
                        : !msg.moving().m_41619_() ? glimpse(msg) : null;
                // Only the first CLOSE sets the close time. Repeated CLOSE packets cannot push an
                // already running close further back.
                if (d != null && d.closingAt < 0) {
                    // A weapon still in flight delays the close by a short beat.
                    d.closingAt = msg.moving().m_41619_() ? ticks : ticks + CHAIN_RISE_TICKS;
                }
                if (msg.showcase() == Showcase.RIKA_CHEST && d != null && !d.glimpse) {
                    RikaChestPose.set(msg.anchorId(), RikaChestPose.Phase.CLOSING);
                }
                if (!msg.moving().m_41619_()) fly(msg);
            }
        }
    }

    /** The glimpse rule: synthesize an empty display (contents arrive on the event). */
    private static Display glimpse(ShowcasePacket msg) {
        // A glimpse starts empty at selection 0 and is already scheduled to close 14 ticks out.
        // With the 10-tick close, it is gone about 24 ticks after it appears.
        Display d = new Display(msg.showcase(), List.of(), 0, ticks);
        d.closingAt = ticks + GLIMPSE_TICKS;
        d.glimpse = true;
        SHOWN.put(msg.anchorId(), d);
        return d;
    }

    private static void fly(ShowcasePacket msg) {
        // A flight needs both an item and an actor. A negative actorId means there is no hand to
        // fly to or from.
        if (msg.moving().m_41619_() || msg.actorId() < 0) return;
        // Outward means storage to hand. TAKEN is always outward. A ring CLOSE that leaves the
        // ring empty also sends its last weapon outward. Every other event flies inward.
        boolean outward = msg.event() == Showcase.Event.TAKEN
                || (msg.event() == Showcase.Event.CLOSE && msg.weapons().isEmpty()
                && msg.showcase() == Showcase.SHADOW_RING);
        FLIGHTS.add(new Flight(msg.moving(), msg.anchorId(), msg.showcase(), msg.actorId(), outward, ticks));
    }

    // ── Chest-of-Weapons client hooks ────────────────────────────────────────────────────────────

    /**
     * The animation snapshot of a chest display: the server-authoritative weapons and selection,
     * the eased drop progress, and the quick scale pulse after a pick.
     */
    public record ChestView(List<ItemStack> weapons, int selected, float drop, float pulse) {}

    /** The view for Rika's chest display, if one is shown (client thread). */
    public static Optional<ChestView> chestOf(int anchorId, float partialTick) {
        Display d = SHOWN.get(anchorId);
        Minecraft mc = Minecraft.m_91087_();
        if (d == null || d.showcase != Showcase.RIKA_CHEST || d.glimpse || mc.f_91073_ == null) {
            return Optional.empty();
        }
        float t = ticks + partialTick;
        // The drop stays at 0 until 22 ticks after opening, then reaches 1 at tick 34.
        float drop = Mth.m_14036_((t - d.openedAt - DROP_DELAY) / (float) DROP_TICKS, 0.0F, 1.0F);
        if (d.closingAt >= 0) {
            // Once closing, the drop is capped by a value falling from 1 to 0 over 8 ticks, so
            // weapons rise back out even if the drop never finished.
            drop = Math.min(drop, 1.0F - Mth.m_14036_((t - d.closingAt) / (float) CHAIN_RISE_TICKS, 0.0F, 1.0F));
        }
        // The pulse is 0.85 on the tick of a pick and returns to 1.0 over 6 ticks. The far-past
        // default chosenAt keeps a new display at 1.0.
        float pulse = 0.85F + 0.15F * Mth.m_14036_((t - d.chosenAt) / (float) PULSE_TICKS, 0.0F, 1.0F);
        return Optional.of(new ChestView(d.weapons, d.selected, drop, pulse));
    }

    /**
     * An open chest whose anchor is within {@code reach} of the player. Client-thread only
     * (reads loaded entities).
     */
    public static Optional<Integer> openChestNear(Entity player, double reach) {
        // SHOWN is a HashMap, so if several open chests are in reach, which one is returned
        // follows map iteration order.
        return SHOWN.entrySet().stream()
                .filter(e -> e.getValue().showcase == Showcase.RIKA_CHEST && e.getValue().closingAt < 0)
                .filter(e -> {
                    Entity anchor = player.m_9236_().m_6815_(e.getKey());
                    return anchor != null && anchor.m_20270_(player) <= reach;
                })
                .map(Map.Entry::getKey)
                .findFirst();
    }

    // ── ticking & rendering ──────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        Minecraft mc = Minecraft.m_91087_();

        // Anything finished or whose anchor left the client world is gone.
        SHOWN.entrySet().removeIf(e -> {
            // A missing client world counts as gone, so every entry is dropped when the world is
            // unloaded.
            boolean gone = e.getValue().isGone(ticks) || mc.f_91073_ == null
                    || mc.f_91073_.m_6815_(e.getKey()) == null;
            // Each dropped display also clears its chest pose, so a pose is never left behind
            // without its display.
            if (gone) RikaChestPose.clear(e.getKey());
            return gone;
        });
        // A flight is kept one tick past the end of its 8-tick progress, which lets the last frame
        // draw at p = 1.
        FLIGHTS.removeIf(f -> ticks - f.startedAt() > FLIGHT_TICKS);

        // Removal runs before easing, so dropped displays are never eased or given ambience.
        for (var e : SHOWN.entrySet()) {
            Display d = e.getValue();
            // The shown selection trails the server's instant selection by easing toward it.
            d.previousShownSelected = d.shownSelected;
            // Each tick covers 35% of the remaining gap. After 3 ticks, about 27% of a turn is
            // left (0.65³).
            d.shownSelected += shortestTurn(d) * TURN_RATE;
            ambience(mc, e.getKey(), d);
        }
    }

    /** Shortest signed path from the shown selection to the server's, wrapped around the ring. */
    private static float shortestTurn(Display d) {
        float delta = d.selected - d.shownSelected;
        int slots = d.showcase == Showcase.SHADOW_RING ? ringSlots(d) : 0;
        // Chests return 0 slots, so their selection eases linearly without wrapping.
        if (slots <= 0) return delta;
        // Wraps the turn to the short way round. For example, with 6 slots, selected 5 and shown
        // 0, delta 5 becomes −1.
        if (delta > slots / 2.0F) delta -= slots;
        else if (delta < -slots / 2.0F) delta += slots;
        return delta;
    }

    private static void ambience(Minecraft mc, int anchorId, Display d) {
        Entity anchor = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(anchorId);
        // Particles spawn only every third tick and only while the display is not closing.
        if (anchor == null || d.closingAt >= 0 || ticks % 3 != 0) return;
        if (d.showcase == Showcase.SHADOW_RING) {
            // A random angle and radius inside the pool spread the particles over its disc.
            double a = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2.0;
            double r = mc.f_91073_.f_46441_.m_188500_() * POOL_RADIUS;
            mc.f_91073_.m_7106_(ParticleTypes.f_123762_, anchor.m_20185_() + Math.cos(a) * r,
                    anchor.m_20186_() + 0.05, anchor.m_20189_() + Math.sin(a) * r, 0.0, 0.01, 0.0);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only the shadow ring's floating weapons + pool and the weapon flights are drawn here.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES
                || (SHOWN.isEmpty() && FLIGHTS.isEmpty())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float pt = event.getPartialTick();
        float t = ticks + pt;
        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        for (var e : SHOWN.entrySet()) {
            Entity anchor = mc.f_91073_.m_6815_(e.getKey());
            if (anchor == null) continue;

            Display d = e.getValue();
            float open = d.openness(t);
            if (d.showcase == Showcase.SHADOW_RING) drawRing(mc, anchor, d, open, pt, t, pose, cam, buffers);
        }

        for (Flight f : FLIGHTS) drawFlight(mc, f, pt, t, pose, cam, buffers);

        // All draws in this frame go into the shared buffer source, which is flushed once after
        // the last draw.
        buffers.m_109911_();
    }

    // ── ring: shadow pool + N floating weapons ───────────────────────────────────────────────────

    private static void drawRing(Minecraft mc, Entity megumi, Display d, float open, float pt, float t,
                                 PoseStack pose, Vec3 cam, MultiBufferSource buffers) {
        // The pool sits under megumi's feet and follows her interpolated position every frame.
        Vec3 shadow = megumi.m_20318_(pt);
        drawPool(mc, pose, cam, buffers, shadow, open, t);

        // n is the ring size used for spacing and wrapping. It can exceed the weapon count,
        // leaving empty slots.
        int n = ringSlots(d);
        float selection = d.selection(pt);
        for (int i = 0; i < d.weapons.size(); i++) {
            // Signed slot offset from the shown selection.
            float rel = i - selection;
            Vec3 pos = ringSlot(megumi, pt, rel, n, open, i == d.selected);
            // Each weapon faces outward along its slot direction.
            float homeYaw = (float) Math.toDegrees(Math.atan2(pos.f_82479_ - shadow.f_82479_,
                    pos.f_82481_ - shadow.f_82481_));
            // The focused slot spins slowly; neighbours shrink as they fall off centre.
            float focus = 1.0F - Math.min(Math.abs(wrap(rel, n)), 1.0F);
            // Only a weapon within half a slot of the eased focus spins, at 3 degrees per tick.
            float spin = focus > 0.5F ? t * 3.0F : 0.0F;
            drawStanding(mc, pose, cam, buffers, d.weapons.get(i), pos, homeYaw + spin,
                    (0.5F + 0.25F * focus) * open);
        }
    }

    /** Slot distance from the focus, wrapped to the ring. */
    private static float wrap(float rel, int n) {
        // Java's % keeps the sign of rel. The two checks below fold the result into ±n/2; for
        // example, with n 6, rel 4.5 becomes −1.5.
        float r = rel % n;
        if (r > n / 2.0F) r -= n;
        else if (r < -n / 2.0F) r += n;
        return r;
    }

    private static int ringSlots(Display d) {
        // Three weapons still sit 60 degrees apart instead of 120, because the ring never has
        // fewer than six slots.
        return Math.max(d.weapons.size(), RING_MIN_SLOTS);
    }

    /**
     * Slot {@code rel} (signed offset from the focused slot) mapped to its place around megumi,
     * yaw-locked off her interpolated position: the ring turns when the slot selection turns.
     */
    private static Vec3 ringSlot(Entity megumi, float pt, float rel, int n, float open, boolean chosen) {
        // Each slot step turns 360/n degrees from the anchor's yaw; with 6 slots, rel 1 is 60
        // degrees. As the selection eases, the whole ring turns.
        float yaw = megumi.m_5675_(pt) + 360.0F * rel / n;
        Vec3 dir = forward(yaw);
        // Appear rising from the shadow surface; the chosen weapon stands higher.
        double rise = (chosen ? 0.55 : 0.2) * open - (1.0F - open) * 0.6;
        return megumi.m_20318_(pt).m_82549_(dir.m_82490_(RING_RADIUS)).m_82520_(0.0, rise, 0.0);
    }

    // ── transform helpers (keyed off the anchor, NOT camera direction) ───────────────────────────

    private static float bodyYaw(Entity entity, float pt) {
        return entity.m_5675_(pt);
    }

    private static Vec3 forward(float yaw) {
        return Vec3.m_82498_(0.0F, yaw);
    }

    /** Approximate hand position of the actor: in front and to the side, at chest height. */
    private static Vec3 hand(Entity actor, float pt) {
        float yaw = bodyYaw(actor, pt);
        // The hand point is 55% of the actor's height up, then 0.35 forward and 0.35 to one side.
        return actor.m_20318_(pt).m_82520_(0.0, actor.m_20206_() * 0.55, 0.0)
                .m_82549_(forward(yaw).m_82490_(0.35))
                .m_82549_(forward(yaw + 90.0F).m_82490_(0.35));
    }

    private static int light(Minecraft mc, Vec3 at) {
        return LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(at));
    }

    /**
     * The shared weapon renderer: draws the item model with the GUI display transform at
     * {@code at}, turned by {@code facingYaw}, tilted and scaled.
     */
    private static void drawStanding(Minecraft mc, PoseStack pose, Vec3 cam, MultiBufferSource buffers,
                                     ItemStack stack, Vec3 at, float facingYaw, float scale) {
        // Scales this small are skipped entirely, which avoids pushing and drawing an invisible
        // item.
        if (scale <= 0.01F) return;
        pose.m_85836_();
        // Translating by the offset from the camera places the item in camera-relative render
        // space.
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-facingYaw)));
        pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(45.0))); // rest tilt
        pose.m_85841_(scale, scale, scale);
        mc.m_91291_().m_269128_(stack, ItemDisplayContext.GUI, light(mc, at), OverlayTexture.f_118083_,
                pose, buffers, mc.f_91073_, 0);
        pose.m_85849_();
    }

    // ── weapon flights ───────────────────────────────────────────────────────────────────────────

    private static void drawFlight(Minecraft mc, Flight f, float pt, float t, PoseStack pose, Vec3 cam,
                                   MultiBufferSource buffers) {
        Entity anchor = mc.f_91073_.m_6815_(f.anchorId());
        Entity actor = mc.f_91073_.m_6815_(f.actorId());
        if (anchor == null || actor == null) return;

        // Both endpoints re-read live, so the path tracks moving anchors and actors.
        Vec3 store = f.showcase() == Showcase.RIKA_CHEST
                ? riftCenter(anchor, pt)
                : anchor.m_20318_(pt).m_82520_(0.0, 0.1, 0.0);
        Vec3 hand = hand(actor, pt);

        // Progress runs 0 to 1 over the 8 flight ticks, measured from when the flight started.
        float p = Mth.m_14036_((t - f.startedAt()) / (float) FLIGHT_TICKS, 0.0F, 1.0F);
        float e = f.outward() ? easeOut(p) : easeIn(p);
        Vec3 from = f.outward() ? store : hand;
        Vec3 to = f.outward() ? hand : store;
        // A sine bump lifts the path up to 0.6 at the midpoint and brings it back to 0 at both
        // ends.
        Vec3 at = from.m_165921_(to, e).m_82520_(0.0, Math.sin(p * Math.PI) * 0.6, 0.0); // arc

        // Grows on the way to the hand, shrinks on the way into storage.
        float scale = f.outward() ? 0.45F + 0.15F * e : 0.6F - 0.4F * e;
        drawStanding(mc, pose, cam, buffers, f.weapon(), at, t * 25.0F, scale);
    }

    /** The chest's store position: in front of Rika at chest height. */
    private static Vec3 riftCenter(Entity rika, float pt) {
        // The store point sits 45% of Rika's width in front of her, at 62% of her height.
        Vec3 dir = forward(bodyYaw(rika, pt)).m_82490_(rika.m_20205_() * 0.45);
        return rika.m_20318_(pt).m_82520_(0.0, rika.m_20206_() * 0.62, 0.0).m_82549_(dir);
    }

    // ── quads ────────────────────────────────────────────────────────────────────────────────────

    private static void drawPool(Minecraft mc, PoseStack pose, Vec3 cam, MultiBufferSource buffers,
                                 Vec3 shadow, float open, float t) {
        if (open <= 0.01F) return;
        // The radius breathes by ±3% around POOL_RADIUS, scaled by openness.
        float r = (float) (POOL_RADIUS * open * (1.0 + 0.03 * Math.sin(t * 0.15)));
        pose.m_85836_();
        // The 0.02 lift keeps the quad just above the ground it lies on.
        pose.m_85837_(shadow.f_82479_ - cam.f_82479_, shadow.f_82480_ + 0.02 - cam.f_82480_,
                shadow.f_82481_ - cam.f_82481_);
        // Rotating −90° about X lays the quad flat on the ground.
        pose.m_252781_(new Quaternionf().rotationX((float) (-Math.PI / 2.0)));
        pose.m_252781_(new Quaternionf().rotationZ(t * 0.01F)); // slow turn
        // Light is sampled half a block up, so the pool is not lit from inside the floor block.
        int light = light(mc, shadow.m_82520_(0.0, 0.5, 0.0));
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110473_(POOL));
        Matrix4f mat = pose.m_85850_().m_252922_();
        vertex(buffer, mat, -r, -r, 0.0F, 1.0F, light);
        vertex(buffer, mat, r, -r, 1.0F, 1.0F, light);
        vertex(buffer, mat, r, r, 1.0F, 0.0F, light);
        vertex(buffer, mat, -r, r, 0.0F, 0.0F, light);
        pose.m_85849_();
    }

    private static void quad(PoseStack pose, VertexConsumer buffer, float w, float h) {
        Matrix4f mat = pose.m_85850_().m_252922_();
        int light = 0xF000F0;
        // Front face + back face (visible from either side).
        vertex(buffer, mat, -w, -h, 0.0F, 1.0F, light);
        vertex(buffer, mat, w, -h, 1.0F, 1.0F, light);
        vertex(buffer, mat, w, h, 1.0F, 0.0F, light);
        vertex(buffer, mat, -w, h, 0.0F, 0.0F, light);
        vertex(buffer, mat, -w, h, 0.0F, 0.0F, light);
        vertex(buffer, mat, w, h, 1.0F, 0.0F, light);
        vertex(buffer, mat, w, -h, 1.0F, 1.0F, light);
        vertex(buffer, mat, -w, -h, 0.0F, 1.0F, light);
    }

    private static void vertex(VertexConsumer b, Matrix4f mat, float x, float y, float u, float v, int light) {
        b.m_252986_(mat, x, y, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
    }

    // ── easing ───────────────────────────────────────────────────────────────────────────────────

    private static float easeOutBack(float x) {
        float c1 = 1.70158F;
        float c3 = c1 + 1.0F;
        // easeOutBack maps 0 to 0 (1 − 2.70158 + 1.70158) and 1 to 1, peaking near 1.1 in between,
        // so the ring and pool briefly grow past full size while opening.
        return 1.0F + c3 * (float) Math.pow(x - 1.0F, 3.0) + c1 * (float) Math.pow(x - 1.0F, 2.0);
    }

    private static float easeOut(float x) {
        return 1.0F - (1.0F - x) * (1.0F - x);
    }

    private static float easeIn(float x) {
        return x * x;
    }

    // ── lifecycle ────────────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // A stale display or Rika pose must not carry into the next world.
        SHOWN.clear();
        FLIGHTS.clear();
        RikaChestPose.clearAll();
    }
}
