package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.incapacitation.IncapacitationReason;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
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

/**
 * Local presentation of the awakening event, purely cosmetic. The server only
 * reports the moment of revival ({@link #onAwakened()}); this class observes
 * the local player's incapacitation to know when the awakening lying period
 * starts, and then orchestrates:
 * <ul>
 *   <li>a heartbeat cycle that slows down and pulses the screen darkness until
 *       the heart stops (75 % of the lying period);</li>
 *   <li>a white flash at the moment of revival, triple heartbeat included;</li>
 *   <li>a centred text overlay that fades in, stays on screen for a moment,
 *       then fades out.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AwakeningScene {

    private static final Component REVELATION = Component.m_237115_("message.jjkf3.awakening");

    /** Screen darkness (overlay opacity) at the brightest point of the waiting cycle. */
    private static final float BRIGHTEST = 0.05f;
    /** Screen darkness at the peak of a cycle. */
    private static final float DARKEST = 0.95f;
    /** Length (in ticks) of the waiting cycles, first and last. */
    private static final float FIRST_CYCLE_TICKS = 50.0f;
    private static final float LAST_CYCLE_TICKS = 90.0f;
    /** The heart stops at this fraction of the lying period. */
    private static final float HEART_STOPS_AT = 0.75f;

    /** Length (in ticks) of the revival flash. */
    private static final float FLASH_TICKS = 16.0f;
    /** Opacity of the revival flash. */
    private static final float FLASH_STRENGTH = 0.85f;

    /** Ticks after revival when the text starts to fade in... */
    private static final float TEXT_FADE_IN_START = 10.0f;
    private static final float TEXT_FADE_IN_END = 30.0f;
    /** ... and when it starts to fade out again. */
    private static final float TEXT_FADE_OUT_START = 100.0f;
    private static final float TEXT_FADE_OUT_END = 130.0f;

    /** Tick offsets (after revival) at which the three revival heartbeats play. */
    private static final int[] REVIVAL_BEATS = {0, 7, 18};

    private static final float TEXT_SCALE = 1.5f;
    private static final int TEXT_COLOR = 0xE8F1FF;

    /** Sentinel used before any revival. */
    private static final long NONE = Long.MIN_VALUE;

    private static float cyclePhase;
    private static float cycleTicks = FIRST_CYCLE_TICKS;
    private static boolean lyingLastTick;
    private static long revivalStart = NONE;

    private AwakeningScene() {
    }

    /** Called (client side) when this player just woke up from the awakening. */
    public static void onAwakened() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            revivalStart = minecraft.f_91073_.m_46467_();
            play(SoundEvents.f_11736_, 0.7f, 1.0f);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (event.phase != TickEvent.Phase.END || player == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        Optional<Incapacitation.State> lying = lying(player);

        if (lying.isPresent()) {
            advanceCycle(lying.get(), now);
        }
        // Recorded after advanceCycle, which reads the previous tick's value to tell the first
        // lying tick from the rest.
        lyingLastTick = lying.isPresent();

        for (int beat : REVIVAL_BEATS) {
            // Only exact tick equality triggers a beat, so each offset plays once; with
            // revivalStart at NONE the sum is negative and never matches a world time.
            if (now == revivalStart + beat) {
                heartbeat(1.0f);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        float partialTick = event.getPartialTick();

        // Waiting cycle: the screen pulses between BRIGHTEST and DARKEST.
        if (lying(player).isPresent()) {
            // Adds the fraction of the current tick so the pulse moves smoothly between ticks.
            float phase = cyclePhase + partialTick / cycleTicks;
            // Cosine turns phase into 0 at a cycle's start and end and 1 at mid-cycle, so darkness
            // runs BRIGHTEST, DARKEST, BRIGHTEST.
            float opacity = Mth.m_14179_(0.5f - 0.5f * Mth.m_14089_(phase * 6.2831855f), BRIGHTEST, DARKEST);
            fill(graphics, w, h, 0x000000, opacity);
        }

        // Revival flash: a white wave that fades out quickly.
        float sinceRevival = sinceRevival(player, partialTick);
        if (sinceRevival >= 0.0f && sinceRevival <= FLASH_TICKS) {
            // Opacity falls linearly from 0.85 at revival to 0 at 16 ticks; at 8 ticks it is
            // 0.425.
            fill(graphics, w, h, 0xFFFFFF, FLASH_STRENGTH * (1.0f - sinceRevival / FLASH_TICKS));
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the state so a later session does not resume the cycle or replay beats and flash
        // from a stale revival time.
        lyingLastTick = false;
        revivalStart = NONE;
    }

    /** Paints the revelation text over the regular HUD. */
    static void renderRevelation(ForgeGui gui, GuiGraphics graphics, float partialTick, int w, int h) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        float sinceRevival = sinceRevival(player, partialTick);
        // Past the fade-out end the text is finished until the next revival resets revivalStart.
        if (sinceRevival < 0.0f || sinceRevival > TEXT_FADE_OUT_END) {
            return;
        }
        int alpha = Math.round(textOpacity(sinceRevival) * 255.0f);
        // Alpha below 8 is skipped rather than drawn as nearly invisible text.
        if (alpha < 8) {
            return;
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(w / 2.0f, h / 3.0f, 0.0f);
        graphics.m_280168_().m_85841_(TEXT_SCALE, TEXT_SCALE, 1.0f);
        // Top byte carries the fade; at alpha 255 the colour is fully opaque.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, REVELATION, 0, 0, (alpha << 24) | TEXT_COLOR);
        graphics.m_280168_().m_85849_();
    }

    private static Optional<Incapacitation.State> lying(LocalPlayer player) {
        return Incapacitation.state(player).filter(state -> state.reason() == IncapacitationReason.AWAKENING);
    }

    private static void advanceCycle(Incapacitation.State state, long now) {
        // Fraction of the lying period elapsed; with 30 of 120 ticks remaining it is 0.75, the
        // point where the heart stops.
        float progress = 1.0f - (float) state.remainingTicks(now) / state.duration();
        // First lying tick: restart the cycle at phase 0 and beat once at full volume instead of
        // advancing.
        if (!lyingLastTick) {
            // Awakening just began: the heart beats at a normal rhythm.
            cyclePhase = 0.0f;
            cycleTicks = FIRST_CYCLE_TICKS;
            heartbeat(1.0f);
            return;
        }
        // Phase advances by one cycle length per tick, so a 50-tick cycle wraps after 50 ticks and
        // the next cycle gets its new length only at the wrap.
        cyclePhase += 1.0f / cycleTicks;
        if (cyclePhase >= 1.0f) {
            cyclePhase -= 1.0f;
            // Cycles stretch out over the lying period.
            cycleTicks = Mth.m_14179_(Mth.m_14036_(progress, 0.0f, 1.0f), FIRST_CYCLE_TICKS, LAST_CYCLE_TICKS);
            // One fading beat per cycle while the heart still beats.
            if (progress < HEART_STOPS_AT) {
                // Volume falls linearly from 1.0 at the start to 0.3 just before the stop point;
                // at progress 0.375 it is 1 - 0.5 * 0.7 = 0.65.
                heartbeat(1.0f - progress / HEART_STOPS_AT * 0.7f);
            }
        }
    }

    private static float sinceRevival(LocalPlayer player, float partialTick) {
        // Returns -1 before any revival, which callers treat as "nothing to draw".
        return revivalStart == NONE ? -1.0f : (float) (player.m_9236_().m_46467_() - revivalStart) + partialTick;
    }

    private static float textOpacity(float sinceRevival) {
        if (sinceRevival < TEXT_FADE_OUT_START) {
            // Before fade-out starts, opacity ramps 0 to 1 between ticks 10 and 30, e.g. 0.5 at
            // tick 20, and holds at 1 until tick 100.
            return Mth.m_14036_((sinceRevival - TEXT_FADE_IN_START) / (TEXT_FADE_IN_END - TEXT_FADE_IN_START), 0.0f, 1.0f);
        }
        // From tick 100 to 130 opacity drops back to 0, e.g. 0.5 at tick 115.
        return 1.0f - Mth.m_14036_((sinceRevival - TEXT_FADE_OUT_START) / (TEXT_FADE_OUT_END - TEXT_FADE_OUT_START), 0.0f, 1.0f);
    }

    private static void fill(GuiGraphics graphics, int w, int h, int rgb, float opacity) {
        // Opacity is clamped to 0..1 first; a zero alpha skips the fill entirely.
        int alpha = Math.round(Mth.m_14036_(opacity, 0.0f, 1.0f) * 255.0f);
        if (alpha > 0) {
            graphics.m_280509_(0, 0, w, h, (alpha << 24) | rgb);
        }
    }

    private static void heartbeat(float volume) {
        play(SoundEvents.f_215762_, 1.0f, volume);
    }

    private static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }
}
