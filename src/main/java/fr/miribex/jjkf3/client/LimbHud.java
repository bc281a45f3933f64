/*
 * Draws a small body silhouette near the top-left corner, one box per body zone, colored by that
 * zone's integrity. Each frame, render measures the elapsed time and updates a fade. follow then
 * eases cached integrity and regrowth values toward the latest limb packet, and drawZone paints
 * the outline, fill, regrowth and bleeding pulse. The static maps, lastBody, visibility and
 * lastFrame persist between frames, so values glide instead of jumping. When no packet arrives,
 * the silhouette eases back to whole and fades out.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.network.LimbStatePacket;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The body silhouette showing each limb's integrity from {@link ClientLimbs}.
 */
final class LimbHud {
    /**
     * Pixel offset from the top-left corner; UNIT scales the 16×32 grid to 32×64 pixels.
     */
    private static final int MARGIN = 6;
    private static final int UNIT = 2;
    private static final float OPACITY = 0.6f;

    private static final int WHITE = 0xF2F2F2;
    private static final int RED = 0xE02424;
    private static final int DARK_RED = 0x3A0606;
    private static final int LOST = 0x101010;
    private static final int OUTLINE = 0x000000;

    /**
     * Fraction of the gap closed per second; the step is capped at 1, so a 0.25 s frame lands
     * exactly on the target.
     */
    private static final float FOLLOW_SPEED = 4f;

    /**
     * A full fade in or out takes about two thirds of a second.
     */
    private static final float FADE_SPEED = 1.5f;

    /**
     * Multiplies the millisecond clock inside a sine, giving a period of about 785 ms.
     */
    private static final double BLEEDING_PULSE_SPEED = 0.008;

    // Each body zone as {x, y, width, height} in grid units.
    private static final Map<BodyZone, int[]> LAYOUT = new EnumMap<>(Map.of(
            BodyZone.HEAD, new int[] {4, 0, 8, 8},
            BodyZone.BODY, new int[] {4, 8, 8, 12},
            BodyZone.LEFT_ARM, new int[] {0, 8, 4, 12},
            BodyZone.RIGHT_ARM, new int[] {12, 8, 4, 12},
            BodyZone.LEFT_LEG, new int[] {4, 20, 4, 12},
            BodyZone.RIGHT_LEG, new int[] {8, 20, 4, 12},
            BodyZone.HEART, new int[] {5, 10, 3, 3}));

    /**
     * The first merge for a zone stores the raw target, so easing starts from the first packet's
     * values.
     */
    private static final Map<BodyZone, Float> SHOWN_INTEGRITY = new EnumMap<>(BodyZone.class);
    private static final Map<BodyZone, Float> SHOWN_REGROWTH = new EnumMap<>(BodyZone.class);
    private static LimbStatePacket lastBody;
    private static float visibility;
    /**
     * Set at class load, so the first frame's gap can be long; render caps it.
     */
    private static long lastFrame = Util.m_137550_();

    private LimbHud() {
    }

    static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        long now = Util.m_137550_();
        // A 600 ms stall counts as only 0.25 s, so fades and easing never jump.
        float seconds = Math.min((now - lastFrame) / 1000f, 0.25f);
        // Updated before the null check, so time spent without a player is not carried into the
        // next frame.
        lastFrame = now;
        if (player == null) {
            return;
        }

        Optional<LimbStatePacket> body = ClientLimbs.of(player);
        body.ifPresent(state -> lastBody = state);

        // Visibility only rises while a packet exists and both player checks pass.
        boolean shown = body.isPresent() && player.m_6084_() && !player.m_5833_();
        // For example, at 0.3 during a 16 ms frame while shown: 0.3 + 1.5×0.016 = 0.324, clamped
        // to [0,1].
        visibility = Mth.m_14036_(visibility + (shown ? FADE_SPEED : -FADE_SPEED) * seconds, 0f, 1f);
        // Returning before follow freezes easing while fully hidden or while the client option
        // checked here is set.
        if (visibility <= 0f || lastBody == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        // A null packet eases every zone back to whole with no regrowth.
        follow(body.orElse(null), seconds);
        float alpha = OPACITY * visibility;
        for (BodyZone zone : BodyZone.values()) {
            drawZone(graphics, zone, alpha, now);
        }
    }

    /** Ease the shown fill towards the target; a falling regrowth snaps down at once. */
    private static void follow(LimbStatePacket body, float seconds) {
        float step = Math.min(FOLLOW_SPEED * seconds, 1f);
        for (BodyZone zone : BodyZone.values()) {
            // A lost zone targets 0 whatever integrity it reports.
            float integrity = body == null ? 1f : body.isLost(zone) ? 0f : body.integrity(zone);
            float regrowth = body == null ? 0f : body.regrowth(zone);
            // For example, shown 1.0, target 0.2, step 0.064: 1.0 + (0.2 − 1.0)×0.064 ≈ 0.949.
            SHOWN_INTEGRITY.merge(zone, integrity, (shown, target) -> shown + (target - shown) * step);
            // Regrowth only eases upward; any drop is shown at once.
            SHOWN_REGROWTH.merge(zone, regrowth, (shown, target) ->
                    target < shown ? target : shown + (target - shown) * step);
        }
        if (body == null) {
            // drawZone then reads lost and bleeding flags from LimbStatePacket.without(0, 0)
            // instead of the stale packet.
            lastBody = LimbStatePacket.without(0, 0);
        }
    }

    private static void drawZone(GuiGraphics graphics, BodyZone zone, float alpha, long now) {
        int[] box = LAYOUT.get(zone);
        // The body's {4, 8, 8, 12} becomes left 14, top 22, right 30, bottom 46.
        int left = MARGIN + box[0] * UNIT;
        int top = MARGIN + box[1] * UNIT;
        int right = left + box[2] * UNIT;
        int bottom = top + box[3] * UNIT;

        boolean lost = lastBody.isLost(zone);
        float integrity = SHOWN_INTEGRITY.getOrDefault(zone, 1f);
        int color = lost ? LOST : colorFor(integrity);

        // The heart lies inside the body box, so it gets no outline that would mark the body
        // around it.
        if (zone == BodyZone.HEART) {
            graphics.m_280509_(left, top, right, bottom, argb(color, alpha));
        } else {
            // Drawn one pixel larger first, so the fill covers its middle; its alpha is 0.6×0.6 =
            // 0.36 at full visibility.
            graphics.m_280509_(left - 1, top - 1, right + 1, bottom + 1, argb(OUTLINE, alpha * OPACITY));
            graphics.m_280509_(left, top, right, bottom, argb(color, alpha));
        }

        // A lost zone fills back in as it regrows.
        float regrowth = SHOWN_REGROWTH.getOrDefault(zone, 0f);
        if (lost && regrowth > 0f) {
            fillGrowing(graphics, zone, left, top, right, bottom, regrowth, alpha);
        }

        // The pulse keeps the red wash between 0.25 and 0.75 of the zone's alpha.
        if (lastBody.isBleeding(zone)) {
            float pulse = (float) (0.5 + 0.5 * Math.sin(now * BLEEDING_PULSE_SPEED));
            graphics.m_280509_(left, top, right, bottom, argb(RED, alpha * (0.25f + 0.5f * pulse)));
        }
    }

    /** Paint the regrown part of a zone — from the top for a limb, rising from the bottom for the head. */
    private static void fillGrowing(GuiGraphics graphics, BodyZone zone,
                                    int left, int top, int right, int bottom, float progress, float alpha) {
        // For example, a 24-pixel arm at progress 0.5 fills 12 rows.
        int height = Math.round((bottom - top) * progress);
        if (zone == BodyZone.HEAD) {
            graphics.m_280509_(left, bottom - height, right, bottom, argb(WHITE, alpha));
        } else if (zone == BodyZone.HEART) {
            // The heart fades in rather than growing.
            graphics.m_280509_(left, top, right, bottom, argb(WHITE, alpha * progress));
        } else {
            graphics.m_280509_(left, top, right, top + height, argb(WHITE, alpha));
        }
    }

    private static int colorFor(float integrity) {
        // Integrity 0.75 gives lerp(RED, WHITE, 0.5); 0.25 gives lerp(DARK_RED, RED, 0.5).
        if (integrity >= 0.5f) {
            return lerp(RED, WHITE, (integrity - 0.5f) * 2f);
        }
        return lerp(DARK_RED, RED, integrity * 2f);
    }

    /** A linear blend between two colors; {@code amount} is clamped to {@code [0,1]}. */
    private static int lerp(int from, int to, float amount) {
        float t = Mth.m_14036_(amount, 0f, 1f);
        int red = Math.round(Mth.m_14179_(t, FastColor.ARGB32.m_13665_(from), FastColor.ARGB32.m_13665_(to)));
        int green = Math.round(Mth.m_14179_(t, FastColor.ARGB32.m_13667_(from), FastColor.ARGB32.m_13667_(to)));
        int blue = Math.round(Mth.m_14179_(t, FastColor.ARGB32.m_13669_(from), FastColor.ARGB32.m_13669_(to)));
        // Alpha stays 0 here; argb supplies it.
        return FastColor.ARGB32.m_13660_(0, red, green, blue);
    }

    private static int argb(int rgb, float alpha) {
        int a = Math.round(Mth.m_14036_(alpha, 0f, 1f) * 255);
        // Any alpha in rgb is replaced; for example, alpha 0.6 becomes 153.
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
