package fr.miribex.jjkf3.client.cinematic;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.network.CinematicPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client half of a cutscene. One packet starts a shot; the camera then orbits the focus (and
 * the other entity, if any) on its own until the shot's length has passed.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Cinematics {

    /** Id of the overlay that draws the letterbox bars. */
    public static final String BARS_OVERLAY = "cinematic_bars";

    /** How much of the screen each bar takes once fully open, 11 percent a side. */
    private static final float BARS = 0.11F;
    /** Ticks a bar takes to slide open and to slide shut again. */
    private static final int BARS_TICKS = 8;

    /**
     * The shot being played, or null when none; every other handler reads null as "no cutscene".
     */
    private static Shot shot;
    /** The camera that drives the view; a fake entity so the vanilla renderer follows it. */
    private static Marker eye;
    /** The view to go back to when the shot ends. */
    private static Entity before;
    /**
     * Client ticks counted since load and never reset. Each shot stores the value it started at,
     * so timing and bar progress are differences from this counter.
     */
    private static int ticks;

    private Cinematics() {
    }

    /** Whether a shot is on screen. */
    public static boolean isPlaying() {
        return shot != null;
    }

    /** Stages a shot, or clears it when the packet carries none. */
    public static void accept(CinematicPacket packet) {
        var minecraft = Minecraft.m_91087_();
        // A length of zero or less is how the server ends a shot early. A packet that arrives with
        // no level loaded also clears everything.
        if (packet.ticks() <= 0 || minecraft.f_91073_ == null) {
            stop();
            return;
        }
        var focus = minecraft.f_91073_.m_6815_(packet.focusId());
        // Without a loaded focus the camera starts behind the player.
        float startYaw = minecraft.f_91074_ == null ? 0.0F : minecraft.f_91074_.m_146908_() + 180.0F;
        if (focus != null && minecraft.f_91074_ != null) {
            // Start on the player's side of the focus.
            var towardUs = minecraft.f_91074_.m_20182_().m_82546_(focus.m_20182_());
            // The atan2 of (-x, z) inverts the orbit formula below, where the camera sits at (-sin
            // yaw, cos yaw) times the radius. The swing therefore begins on the player's side.
            startYaw = (float) Math.toDegrees(Math.atan2(-towardUs.f_82479_, towardUs.f_82481_));
        }
        // A new packet replaces any running shot and restarts its timing from the current tick.
        shot = new Shot(packet.focusId(), packet.otherId(), ticks, packet.ticks(),
                packet.radius(), packet.height(), packet.sweep(), startYaw);
        // The camera and the view to return to are taken only once per run of back-to-back shots.
        // Each later packet reuses them, so stop() returns to the view from before the first shot.
        if (eye == null) {
            eye = EntityType.f_147036_.m_20615_(minecraft.f_91073_);
            before = minecraft.m_91288_();
        }
    }

    private static void stop() {
        var minecraft = Minecraft.m_91087_();
        shot = null;
        if (eye != null) {
            // The view is handed back only if it is still on our camera. If something else has
            // taken it since, it is left alone.
            if (minecraft.m_91288_() == eye) {
                // Hand the view back, to the player if the previous camera is gone.
                minecraft.m_91118_(before != null && !before.m_213877_() ? before : minecraft.f_91074_);
            }
            eye = null;
            before = null;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ticks++;
        // The shot ends on the first tick past its length. A 40-tick shot started at tick 100
        // stops at tick 141.
        if (shot != null && ticks - shot.startedAt() > shot.ticks()) {
            // A shot ends once its length has passed.
            stop();
        }
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // This runs at the start of the frame so the camera is placed before the world renders.
        if (event.phase != TickEvent.Phase.START || shot == null || eye == null || minecraft.f_91073_ == null) {
            return;
        }
        var focus = minecraft.f_91073_.m_6815_(shot.focusId());
        // The shot ends as soon as its focus is no longer loaded.
        if (focus == null) {
            stop();
            return;
        }
        float partial = event.renderTickTime;
        // The orbit centre sits between the two, so both stay in shot.
        var look = focus.m_20318_(partial);
        // A negative id means the shot has only one subject.
        var other = shot.otherId() >= 0 ? minecraft.f_91073_.m_6815_(shot.otherId()) : null;
        if (other != null) {
            look = look.m_165921_(other.m_20318_(partial), 0.5D);
        }
        float progress = Mth.m_14036_((ticks + partial - shot.startedAt()) / shot.ticks(), 0.0F, 1.0F);
        // An eased swing: it starts and lands slowly.
        float swung = progress * progress * (3.0F - 2.0F * progress);
        // With progress 0.25 the swing covers 0.15625 of the sweep, and with 0.5 it covers half.
        // The sweep is in degrees, added to the starting yaw.
        double yaw = Math.toRadians(shot.startYaw() + shot.sweep() * swung);
        // The aim point is 0.6 of the camera height above the centre, so the camera looks slightly
        // down.
        var subject = look.m_82520_(0.0D, shot.height() * 0.6D, 0.0D);
        var position = look.m_82520_(-Math.sin(yaw) * shot.radius(), shot.height(), Math.cos(yaw) * shot.radius());
        // The camera aims at the subject on every frame.
        var towardSubject = subject.m_82546_(position);
        // The factor converts radians to degrees. Subtracting 90 turns the atan2 angle into the
        // game's yaw.
        float yRot = (float) (Mth.m_14136_(towardSubject.f_82481_, towardSubject.f_82479_) * 57.2957763671875) - 90.0F;
        // The angle is negated because the camera's pitch grows as it looks down.
        float xRot = (float) -(Mth.m_14136_(towardSubject.f_82480_, towardSubject.m_165924_()) * 57.2957763671875);
        eye.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        // Old positions and angles match the new ones so the frame does not interpolate between them.
        eye.f_19854_ = position.f_82479_;
        eye.f_19855_ = position.f_82480_;
        eye.f_19856_ = position.f_82481_;
        eye.f_19790_ = position.f_82479_;
        eye.f_19791_ = position.f_82480_;
        eye.f_19792_ = position.f_82481_;
        eye.m_146922_(yRot);
        eye.f_19859_ = yRot;
        eye.m_146926_(xRot);
        eye.f_19860_ = xRot;
        // The view switches only after the camera has been placed, so no frame shows it at its
        // spawn position.
        if (minecraft.m_91288_() != eye) {
            minecraft.m_91118_(eye);
        }
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre event) {
        // During a shot only the bars are drawn.
        if (shot != null && !event.getOverlay().id().equals(Jjkf3.id(BARS_OVERLAY))) {
            // Every other overlay is cancelled while a shot plays, which leaves the bars alone on
            // screen.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (shot != null) {
            event.setCanceled(true);
        }
    }

    /** The bars themselves, painted over what the frame already holds. */
    public static void renderBars(ForgeGui gui, GuiGraphics graphics, float partial, int width, int height) {
        if (shot == null) {
            return;
        }
        // The bars slide open over the first ticks of the shot and shut over the last.
        float in = Mth.m_14036_((ticks + partial - shot.startedAt()) / BARS_TICKS, 0.0F, 1.0F);
        // For a 40-tick shot the bars are fully open from tick 8 to tick 32. On a 1080-pixel
        // screen each bar is then round(118.8) = 119 pixels tall.
        float out = Mth.m_14036_((shot.ticks() - (ticks + partial - shot.startedAt())) / BARS_TICKS, 0.0F, 1.0F);
        // Taking the smaller of the two fractions means that in shots under 16 ticks the bars
        // never open fully.
        int bar = Math.round(height * BARS * Math.min(in, out));
        graphics.m_280509_(0, 0, width, bar, 0xFF000000);
        graphics.m_280509_(0, height - bar, width, height, 0xFF000000);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // This only forgets the state; the view is not handed back here.
        shot = null;
        eye = null;
        before = null;
    }

    /** One shot being played, with the tick and yaw it started at. */
    private record Shot(int focusId, int otherId, int startedAt, int ticks,
                        float radius, float height, float sweep, float startYaw) {
    }
}
