/*
 * Tracks one healing-burnout attempt and its outcome on the client, using two packets, and turns
 * them into a heartbeat sound, a pulsing vignette, a progress gauge and a fading result banner.
 * accept stamps the attempt with the client world's time and schedules the first beat at that same
 * tick. The client tick then plays beats at intervals that shrink from 30 to 18 ticks as progress
 * goes from 0 to 1. The pre-GUI render reads lastBeat to shape each vignette pulse, while render
 * draws the gauge and the banner. All state is static and shared across these handlers, and
 * logging out drops the attempt and the result.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.systems.RenderSystem;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.burnout.BurnoutOutcome;
import fr.miribex.jjkf3.network.HealingBurnoutPacket;
import fr.miribex.jjkf3.network.HealingBurnoutResultPacket;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HealingBurnoutHud {
    /**
     * Sentinel for "no time recorded". Each time field below is checked against it before use, so
     * an attempt, a beat or a result counts as present only when its field differs.
     */
    private static final long NONE = Long.MIN_VALUE;

    private static final Component TITLE = Component.m_237115_("hud.jjkf3.healing_burnout");

    /**
     * Gauge geometry in GUI pixels: 102 wide and 5 tall, with its top edge 64 pixels above the
     * bottom of the screen; render adds a one-pixel frame around it.
     */
    private static final int GAUGE_WIDTH = 102;
    private static final int GAUGE_HEIGHT = 5;
    private static final int GAUGE_BOTTOM_MARGIN = 64;
    private static final int GAUGE_BACKGROUND = 0xA0101018;
    private static final int GAUGE_FILL = 0xFFBFE6FF;
    private static final int TITLE_COLOR = 0xFFE8F1FF;

    // The beat speeds up across the attempt: long and unhurried at the start, driving at the end.
    private static final int FIRST_BEAT_INTERVAL = 30;
    private static final int LAST_BEAT_INTERVAL = 18;

    private static final ResourceLocation PULSE_VIGNETTE = Jjkf3.id("textures/gui/pulse_vignette.png");
    private static final int VIGNETTE_SIZE = 256;
    // One heartbeat: a quick swell in, a long decay out.
    private static final float PULSE_RISE_TICKS = 5f;
    private static final float PULSE_FADE_TICKS = 9f;
    // The vignette deepens with the attempt's progress.
    private static final float PULSE_STRENGTH_AT_START = 0.55f;
    private static final float PULSE_STRENGTH_AT_END = 0.90f;

    // How long the outcome stays on screen before it fades.
    private static final int RESULT_TICKS = 80;
    private static final int RESULT_FADE_TICKS = 20;
    /**
     * These colours carry a zero alpha byte, so render can OR in the fading alpha shifted into the
     * top byte.
     */
    private static final Map<BurnoutOutcome, Integer> RESULT_COLORS = Map.of(
            BurnoutOutcome.SUCCESS, 0x00BFE6FF,
            BurnoutOutcome.PARTIAL, 0x00FFD54F,
            BurnoutOutcome.FAILURE, 0x00FF5252);

    /**
     * World time at which the running attempt began, or NONE when there is none; progress measures
     * elapsed time from here.
     */
    private static long attemptStart = NONE;
    private static int attemptDuration;
    private static int attemptMastery;
    /**
     * nextBeat is the tick at which the next heartbeat plays. lastBeat is the tick the last one
     * played; it stays NONE until the first beat, so no vignette is drawn before then.
     */
    private static long nextBeat = NONE;
    private static long lastBeat = NONE;

    private static long resultTime = NONE;
    private static BurnoutOutcome result;
    private static int resultMastery;

    private HealingBurnoutHud() {}

    /** Called from the client packet handler. */
    public static void accept(HealingBurnoutPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        // An inactive packet sets attemptStart to NONE, which stops both the heartbeat and the
        // gauge; duration and mastery are still overwritten.
        attemptStart = packet.active() ? minecraft.f_91073_.m_46467_() : NONE;
        attemptDuration = packet.duration();
        attemptMastery = packet.mastery();
        // The first beat lands when the attempt begins.
        nextBeat = attemptStart;
    }

    /** Called from the client packet handler. */
    public static void onResult(HealingBurnoutResultPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        result = packet.outcome();
        resultMastery = packet.mastery();
        // The banner's age counts from this tick, so each new result restarts its 80-tick display
        // window.
        resultTime = minecraft.f_91073_.m_46467_();

        // Each outcome gets its own sound cue, and success layers two.
        switch (result) {
            case SUCCESS -> {
                play(SoundEvents.f_11739_, 1.2f, 1f);
                play(SoundEvents.f_276532_, 1f, 1f);
            }
            case PARTIAL -> play(SoundEvents.f_144243_, 0.7f, 1f);
            case FAILURE -> play(SoundEvents.f_11880_, 0.6f, 0.5f);
        }
    }

    // ---------- heartbeat ----------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (event.phase != TickEvent.Phase.END || player == null || attemptStart == NONE) return;
        long now = player.m_9236_().m_46467_();
        // Because nextBeat starts at attemptStart, the first END tick after accept plays a beat at
        // once; after that, at most one beat fires per tick.
        if (now < nextBeat) return;

        float progress = progress(now);
        // As progress runs from 0 to 1, pitch rises from 1.0 to 1.1 and volume from 0.7 to 1.0.
        play(SoundEvents.f_215762_, 1f + 0.1f * progress, 0.7f + 0.3f * progress);
        lastBeat = now;
        // The interval interpolates from 30 ticks at progress 0 to 18 at progress 1 and is then
        // rounded; at progress 0.5 the next beat comes 24 ticks later.
        nextBeat = now + Math.round(Mth.m_14179_(progress, FIRST_BEAT_INTERVAL, LAST_BEAT_INTERVAL));
    }

    // ---------- HUD ----------

    /** Draws the heartbeat vignette while an attempt is running. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Nothing is drawn until the first beat has set lastBeat.
        if (player == null || attemptStart == NONE || lastBeat == NONE) return;

        float now = player.m_9236_().m_46467_() + event.getPartialTick();
        // How long since the last beat, in ticks.
        float sinceBeat = now - lastBeat;
        // The swell ramps linearly from 0 to 1 over the first 5 ticks after a beat, then decays
        // exponentially with a 9-tick time constant; 14 ticks after a beat it is exp(-1), about
        // 0.37.
        float swell = sinceBeat < PULSE_RISE_TICKS
                ? sinceBeat / PULSE_RISE_TICKS
                : (float) Math.exp(-(sinceBeat - PULSE_RISE_TICKS) / PULSE_FADE_TICKS);
        // Peak opacity grows from 0.55 to 0.90 with progress; at progress 0.5 with a full swell it
        // is 0.725.
        float opacity = Mth.m_14179_(progress(now), PULSE_STRENGTH_AT_START, PULSE_STRENGTH_AT_END)
                * Mth.m_14036_(swell, 0f, 1f);
        if (opacity < 0.01f) return;

        GuiGraphics graphics = event.getGuiGraphics();
        // The whole 256 by 256 texture is stretched over the full scaled screen.
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();

        // Drawn before the GUI so it sits under the gauge and the banner.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280246_(1f, 1f, 1f, opacity);
        graphics.m_280411_(PULSE_VIGNETTE, 0, 0, width, height, 0, 0, VIGNETTE_SIZE, VIGNETTE_SIZE,
                VIGNETTE_SIZE, VIGNETTE_SIZE);
        // The tint goes back to opaque so that later GUI drawing is not faded by the vignette's
        // alpha.
        graphics.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /**
     * Only the attempt and result times are reset. lastBeat keeps its value, but the vignette also
     * requires a running attempt, so nothing shows.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        attemptStart = NONE;
        resultTime = NONE;
    }

    /**
     * Draws the gauge while an attempt runs and the outcome banner for 80 ticks after a result,
     * using the caller's partial tick for smooth timing.
     */
    static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        Font font = Minecraft.m_91087_().f_91062_;
        float now = player.m_9236_().m_46467_() + partialTick;

        if (attemptStart != NONE) {
            int left = (width - GAUGE_WIDTH) / 2;
            int top = height - GAUGE_BOTTOM_MARGIN;

            // Labelled with the current mastery.
            Component label = TITLE.m_6881_().m_130946_("  ").m_7220_(
                    Component.m_237110_("hud.jjkf3.healing_burnout.mastery", attemptMastery));
            graphics.m_280653_(font, label, width / 2, top - font.f_92710_ - 2, TITLE_COLOR);

            graphics.m_280509_(left - 1, top - 1, left + GAUGE_WIDTH + 1, top + GAUGE_HEIGHT + 1, GAUGE_BACKGROUND);
            // The fill width is proportional to progress; at progress 0.5 it fills 51 of the 102
            // pixels.
            graphics.m_280509_(left, top, left + Math.round(GAUGE_WIDTH * progress(now)), top + GAUGE_HEIGHT, GAUGE_FILL);
        }

        if (resultTime != NONE) {
            float age = now - resultTime;
            if (age >= 0 && age <= RESULT_TICKS) {
                // Opacity stays at 1 until the last 20 ticks, then falls linearly: at age 70 it is
                // (80-70)/20 = 0.5, giving alpha 128.
                float opacity = Mth.m_14036_((RESULT_TICKS - age) / RESULT_FADE_TICKS, 0f, 1f);
                int alpha = Math.round(opacity * 255);
                // Below alpha 8, that is in roughly the last 0.6 ticks, the method returns. The
                // gauge is already drawn by then, so only the banner is dropped.
                if (alpha < 8) return;

                // The message key is built from the outcome's enum name in lower case.
                Component text = Component.m_237115_("message.jjkf3.healing_burnout."
                        + result.name().toLowerCase(Locale.ROOT));
                Component sub = Component.m_237110_("hud.jjkf3.healing_burnout.mastery", resultMastery);
                int y = height / 3;
                graphics.m_280653_(font, text, width / 2, y, (alpha << 24) | RESULT_COLORS.get(result));
                graphics.m_280653_(font, sub, width / 2, y + font.f_92710_ + 3,
                        (alpha << 24) | 0x00C0C0C0);
            }
        }
    }

    /**
     * Returns the fraction of the attempt that has elapsed, clamped to [0, 1]; 50 ticks into a
     * 200-tick attempt gives 0.25. A non-positive duration counts as complete, which avoids a
     * division by zero.
     */
    private static float progress(float now) {
        if (attemptDuration <= 0) return 1f;
        return Mth.m_14036_((now - attemptStart) / (float) attemptDuration, 0f, 1f);
    }

    /**
     * Plays the sound through the client's sound manager at the given pitch and volume.
     */
    private static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }
}
